/*
 * Callbacks across a rewarded ad's life: activation, failure to show, start, click, end, the
 * reward with its placement, the redemption result and the player's segment name.
 */
package com.jalriria.playlinksdk.api;

import com.jalriria.playlinksdk.configuration.PSAdReward;
import com.jalriria.playlinksdk.configuration.PSAdRewardRedeemResult;

/**
 * The app's delegate for rewarded ad events.
 */
public interface PSDomainAdsModuleListener {
    void activationStatus(boolean success);

    void rewardedVideoAdDidFailToShowWithError(String error);

    void rewardedVideoAdDidStart();

    void didClickRewardedVideoAd();

    void rewardedVideoAdDidEnd();

    void didReceiveReward(PSAdReward reward, String placement);

    void redeemRewardedAdStatus(PSAdRewardRedeemResult result);

    void playerSegmentName(String segmentName);
}
