/*
 * Bridges the PlayLink rewarded-ads module to native code. activate registers this object as the
 * module's delegate, so the module's callbacks arrive here and are forwarded to matching native
 * methods. The package-private query and show methods call the module directly. A reward is
 * redeemed only for placements registered through addValidPlacement_HACK, and the redeem outcome
 * and its payload go back to native code through redeemRewardedAdStatus.
 */
package com.jalriria.playlink;

import android.app.Activity;
import android.text.TextUtils;

import com.jalriria.playlinksdk.PlayLinkSDK;
import com.jalriria.playlinksdk.api.PSDomainAdsModuleListener;
import com.jalriria.playlinksdk.configuration.PSAdReward;
import com.jalriria.playlinksdk.configuration.PSAdRewardRedeemResult;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Wraps and PlayLinkAds functionality
 */
public class PlayLinkAdMon implements PSDomainAdsModuleListener {

    private static String TAG = "PlayLink_AdMon";
    /**
     * Stays null until the first placement is added, so didReceiveReward checks it for null.
     * Entries are kept without duplicates.
     */
    private ArrayList<String> validPlacements_HACK = null;


    void activate(Activity context, String userIdentifier) {
        PlayLinkSDK.rewardedAds().setDelegate(this);
        PlayLinkSDK.rewardedAds().activate(context,userIdentifier);
    }

    boolean isVideoAdUnitAvailable() {
        return PlayLinkSDK.rewardedAds().isRewardedAdAvailable();
    }

    boolean isVideoPlacementAvailable(String placement) {
        // Available here means not capped for that placement. It does not check whether an ad is
        // ready, which isVideoAdUnitAvailable covers.
        return !PlayLinkSDK.rewardedAds().isRewardedAdCapped(placement);
    }

    PlayLinkAdReward getAdRewardInfo(String placement){
        PSAdReward adReward = PlayLinkSDK.rewardedAds().getAdRewardInfo(placement);
        if (adReward != null) {
            // The SDK gives the amount as a string, so "50" becomes 50L, while a non-numeric
            // amount makes parseLong throw NumberFormatException. Null reward info returns null.
            return new PlayLinkAdReward(adReward.getRewardName(), Long.parseLong(adReward.getRewardAmount()));
        }
        return null;
    }

    void showVideo(String placement) {
        PlayLinkSDK.rewardedAds().showRewardedVideo(placement);
    }

    void redeemReward(){
        PlayLinkSDK.rewardedAds().redeemRewardedAd();
    }

    // Registers a placement whose rewards get redeemed in didReceiveReward
    void addValidPlacement_HACK(String state){
        if(validPlacements_HACK==null){
            validPlacements_HACK  = new ArrayList<>();
        }
        if (!validPlacements_HACK.contains(state)){
            validPlacements_HACK.add(state);
        }

    }


    @Override
    public void activationStatus(boolean success) {
        activationStatusNative(success);
    }

    @Override
    public void rewardedVideoAdDidFailToShowWithError(String error) {
        rewardedVideoAdDidFailToShowWithErrorNative(error);
    }

    @Override
    public void rewardedVideoAdDidStart() {
        rewardedVideoAdDidStartNative();
    }

    @Override
    public void didClickRewardedVideoAd() {
        didClickRewardedVideoAdNative();
    }

    @Override
    public void rewardedVideoAdDidEnd() {
        rewardedVideoAdDidEndNative();
    }

    @Override
    public void didReceiveReward(PSAdReward reward, String placement) {
        // A null reward, or a reward for an unregistered placement, is not redeemed; native code
        // gets didNotReceiveRewardNative instead.
        if(reward != null && validPlacements_HACK != null && validPlacements_HACK.contains(placement)) {
            Timber.tag(TAG).d("didReceiveReward - "+reward.getRewardAmount() + " "+ reward.getRewardName()+ " for placement "+ placement);
            redeemReward();
        } else {
            Timber.tag(TAG).d("didReceiveReward - no reward for placement "+ placement);
            didNotReceiveRewardNative();
        }
    }

    @Override
    public void redeemRewardedAdStatus(PSAdRewardRedeemResult psAdRewardRedeemResult) {
        String payload = psAdRewardRedeemResult.getPayload();
        // An empty payload only skips the log line; it is still passed to native code along with
        // the success flag.
        if (!TextUtils.isEmpty(payload)) {
            Timber.tag(TAG).d("redeemRewardedAdStatus - payload = " + payload);
        }
        redeemRewardedAdStatusNative(psAdRewardRedeemResult.success, payload);
    }

    @Override
    public void playerSegmentName(String segmentName) {
        // Only logged; the segment name is not passed to native code.
        Timber.tag(TAG).d("playerSegmentName - "+segmentName);
    }


    private native void activationStatusNative(boolean activated);
    private native void rewardedVideoAdDidFailToShowWithErrorNative(String error);
    private native void rewardedVideoAdDidStartNative();
    private native void didClickRewardedVideoAdNative();
    private native void rewardedVideoAdDidEndNative();
    private native void didNotReceiveRewardNative();
    private native void redeemRewardedAdStatusNative(boolean success, String payLoad);
}
