package com.jalriria.playlinksdk.features.ads_module.external_modules;

import com.jalriria.playlinksdk.features.ads_module.data_models.PSModuleAdReward;
import com.jalriria.playlinksdk.features.ads_module.data_models.PSModuleAdRewardRedeemResult;

/**
 * Listener for all the events in the Ad Service
 */
public interface PSModuleAdsInitListener {

    /**
     * Reports the activation outcome. PSModuleAdsImpl implements this interface twice over: it
     * receives these events from the holder and relays each one to an app-supplied implementation.
     * Note the argument order of didReceiveReward: reward first, then placement. The String passed
     * to the fail-to-show callback carries the error message.
     */
    void activationStatus(boolean isActivated);

    /**
     * Callback when the player segment is acquired.
     * @param segmentName string value of the player segment.
     */
    void playerSegmentName(String segmentName);

    /**
     * Callback when the ad rewarded the user.
     * @param adPlacement placement on where the ad is coming from.
     * @param adReward reward granted during the ad playing.
     */
    void didReceiveReward(PSModuleAdReward adReward, String adPlacement);

    /**
     * Callback when the ad starts playing.
     */
    void rewardedVideoAdDidStart();

    /**
     * Callback when the ad is clicked.
     */
    void didClickRewardedVideoAd();

    /**
     * Callback when the ad stops playing.
     */
    void rewardedVideoAdDidEnd();

    /**
     * Callback with the result of redeeming a rewarded ad.
     * @param redeemResult result of the redemption.
     */
    void redeemRewardedAdStatus(PSModuleAdRewardRedeemResult redeemResult);

    /**
     * Callback when the ad fails to show.
     * @param errorMessage description of the error.
     */
    void rewardedVideoAdDidFailToShowWithError(String errorMessage);
}
