/*
 * The rewarded ads contract that PlayLinkSDK.rewardedAds hands out. The activity forwards its
 * onResume and onPause here, and events come back through the listener given to setDelegate.
 * Rewards are looked up by name.
 */
package com.jalriria.playlinksdk.api;

import android.app.Activity;

import com.jalriria.playlinksdk.configuration.PSAdReward;

/**
 * Public API of the rewarded ads feature.
 */
public interface PSDomainAdsModule {
    void activate(Activity activity, String videoId);

    PSAdReward getAdRewardInfo(String rewardName);

    PSDomainAdsModuleListener getDelegate();

    void setDelegate(PSDomainAdsModuleListener listener);

    boolean isRewardedAdAvailable();

    boolean isRewardedAdCapped(String rewardName);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void redeemRewardedAd();

    void setUserSegmentName(String segmentName);

    void showRewardedVideo(String rewardName);
}
