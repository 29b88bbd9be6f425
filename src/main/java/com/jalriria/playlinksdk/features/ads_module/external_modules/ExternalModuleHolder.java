/*
 * Declares the calls the ads module forwards to an external ad SDK: a status listener, player id,
 * activation with an app key, activity lifecycle, rewarded-video queries and display, user
 * segmentation, reward redemption, dependency refresh and BI data merging. Activation and reward
 * outcomes are reported through the listener set here.
 */
package com.jalriria.playlinksdk.features.ads_module.external_modules;

import android.app.Activity;

import com.jalriria.playlinksdk.PSPlaylinkManager;
import com.jalriria.playlinksdk.features.ads_module.data_models.PSModuleAdReward;

import java.util.HashMap;

public interface ExternalModuleHolder {

     void setListener(PSModuleAdsInitListener modulesListener);

     PSModuleAdsInitListener getListener();

     void setPlayerId(String playerId);

     void activate(Activity activity, String appKey);

     void onResume(Activity activity);

     void onPause(Activity activity);

     PSModuleAdReward getAdRewardInfo(String placementName);

     void showRewardedVideo(String placementName);

     boolean isRewardedAdAvailable();

     boolean isRewardedAdCapped(String placementName);

     void setUserSegmentName(String segmentName);

     void setSegmentationData(HashMap<String, Object> userSegmentationData);

     void redeemRewardedAd();

     void updateDependencies(PSPlaylinkManager context);

     void populateBiData(HashMap<String, String> biData);
}
