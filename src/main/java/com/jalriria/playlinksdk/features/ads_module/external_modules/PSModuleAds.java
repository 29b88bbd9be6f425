package com.jalriria.playlinksdk.features.ads_module.external_modules;

import android.app.Activity;

import com.jalriria.playlinksdk.PSPlaylinkManager;
import com.jalriria.playlinksdk.features.ads_module.data_models.PSModuleAdReward;
import com.jalriria.playlinksdk.system.modules.PSModule;

import java.util.HashMap;

/**
 * Define all the Ads Module APIs
 */
public interface PSModuleAds extends PSModule {

    /**
     * Setting listener to the Ads Module
     *
     * The Ads Module informs the `listener`, implementing `PSModuleAdsInitListener`, about its state.
     *
     * @param listener
     */
    void setListener(PSModuleAdsInitListener listener);

    /**
     * Getting listener of the Ads Module
     *
     * @return PSModuleAdsInitListener
     */
    PSModuleAdsInitListener getListener();

    /**
     * Sets the player id used by the module for this user.
     */
    void setPlayerId(String playerId);

    /**
     * Initialize the Ads Module
     */
    void activate(Activity activity, String appKey);

    /**
     * To Prepare the Ad when the app is getting back into the foreground in all the game activity.
     */
    void onResume(Activity activity);

    /**
     * To Prepare the Ad when the app goes in pause state in all the game activity.
     */
    void onPause(Activity activity);

    /**
     * To get Ad Reward Information using the `placementName`
     * @param placementName
     * @return PSModuleAdReward
     */
    PSModuleAdReward getAdRewardInfo(String placementName);

    /**
     * To show the Rewarded Ad if found available
     * @param placementName
     */
    void showRewardedVideo(String placementName);

    /**
     * To check if any Rewarded Ad is available
     * @return
     */
    boolean isRewardedAdAvailable();

    /**
     * To check if the Rewarded Ad of placementName is capped
     * @param placementName
     * @return
     */
    boolean isRewardedAdCapped(String placementName);

    /**
     * To set the user segment name to the Ad Server
     * @param userSegmentName
     */
    void setUserSegmentName(String userSegmentName);

    /**
     * To set the user segment Data for the segmented ads
     * @param userSegmentationData
     */
    void setUserSegmentationData(HashMap<String, Object> userSegmentationData);

    /**
     * To Redeem the Rewarded ad
     */
    void redeemRewardedAd();

    /**
     * Hands the manager to the module, which can take dependencies from it that were not available
     * when the module was built.
     */
    void updateDependencies(PSPlaylinkManager context);

    /**
     * Key/value pairs added to the module's BI events.
     */
    void setBiData(HashMap<String, String> biData);
}
