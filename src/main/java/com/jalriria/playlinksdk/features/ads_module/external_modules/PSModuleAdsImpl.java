/*
 * Wraps an ExternalModuleHolderImpl behind the PSModuleAds interface. Commands such as activate,
 * showRewardedVideo, reward queries and lifecycle calls pass straight to the holder. This object
 * registers itself as the holder's listener, so events the holder raises come back here and are
 * relayed to the listener set through setListener. Context, network and BI service are kept as
 * given, and the holder is the only collaborator that does any work.
 */
package com.jalriria.playlinksdk.features.ads_module.external_modules;

import android.app.Activity;
import android.content.Context;

import com.jalriria.playlinksdk.PSPlaylinkManager;
import com.jalriria.playlinksdk.api.PSDomainAdvertisement;
import com.jalriria.playlinksdk.features.ads_module.data_models.PSModuleAdReward;
import com.jalriria.playlinksdk.features.ads_module.data_models.PSModuleAdRewardRedeemResult;
import com.jalriria.playlinksdk.system.services.bi.PSServiceBi;
import com.jalriria.playlinksdk.system.services.network.PSNetworkService;

import java.util.HashMap;

/**
 * Ads module implementation.
 */
public class PSModuleAdsImpl implements PSModuleAds, PSModuleAdsInitListener{

    public Context mContext;
    public PSNetworkService mNetwork;
    public PSServiceBi mServiceBi;
    /**
     * Receives every event relayed by the callback methods below; it starts out null and is only
     * assigned by setListener.
     */
    public PSModuleAdsInitListener mListener;
    public ExternalModuleHolder mExternalHolder;
    
    /**
     * The holder is created and wired here, so every command method can use it as soon as the
     * constructor returns.
     */
    public PSModuleAdsImpl(Context context, PSNetworkService psNetworkService, PSServiceBi serviceBi, PSDomainAdvertisement domain) {
        this.mContext = context;
        this.mNetwork = psNetworkService;
        this.mServiceBi = serviceBi;

        mExternalHolder = new ExternalModuleHolderImpl(mNetwork,mServiceBi, domain);
        // Registering this object rather than mListener lets the outer listener be set or swapped
        // later without touching the holder.
        mExternalHolder.setListener(this);
    }

    private ExternalModuleHolder getExternalHolder(){
        return mExternalHolder;
    }

    @Override
    public String getVersion() {
        return "1.4.0.2114";
    }

    @Override
    public boolean isInitialized() {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void activate(Activity activity, String appKey) {
        getExternalHolder().activate(activity, appKey);
    }

    @Override
    public void showRewardedVideo(String placement) {
        getExternalHolder().showRewardedVideo(placement);
    }

    @Override
    public void setPlayerId(String playerid) {
        getExternalHolder().setPlayerId(playerid);
    }

    @Override
    public void setUserSegmentationData(HashMap<String, Object> userSegmentationData) {
        // The interface's setUserSegmentationData maps onto the holder's setSegmentationData.
        getExternalHolder().setSegmentationData(userSegmentationData);
    }

    @Override
    public void setListener(PSModuleAdsInitListener externalListener){
        mListener = externalListener;
    }

    @Override
    public PSModuleAdsInitListener getListener(){
        return mListener;
    }

    @Override
    public void activationStatus(boolean isActivated){
        // Each callback from here down forwards through getListener() with no null check, so
        // setListener must be called before the holder can raise any event.
        getListener().activationStatus(isActivated);
    }

    @Override
    public void playerSegmentName(String playerSegmentName){
        getListener().playerSegmentName(playerSegmentName);
    }

    @Override
    public void didReceiveReward(PSModuleAdReward rewardInfo, String adPlacement){
        getListener().didReceiveReward(rewardInfo, adPlacement);
    }

    @Override
    public void rewardedVideoAdDidStart() {
        getListener().rewardedVideoAdDidStart();
    }

    @Override
    public void didClickRewardedVideoAd() {
        getListener().didClickRewardedVideoAd();
    }

    @Override
    public void rewardedVideoAdDidEnd() {
        getListener().rewardedVideoAdDidEnd();
    }

    @Override
    public void redeemRewardedAdStatus(PSModuleAdRewardRedeemResult redeemResult) {
        getListener().redeemRewardedAdStatus(redeemResult);
    }

    @Override
    public void rewardedVideoAdDidFailToShowWithError(String message) {
        getListener().rewardedVideoAdDidFailToShowWithError(message);
    }

    @Override
    public boolean isRewardedAdAvailable() {
        return getExternalHolder().isRewardedAdAvailable();
    }

    @Override
    public boolean isRewardedAdCapped(String adPlacement) {
        return getExternalHolder().isRewardedAdCapped(adPlacement);
    }

    @Override
    public PSModuleAdReward getAdRewardInfo(String adPlacement) {
        return getExternalHolder().getAdRewardInfo(adPlacement);
    }

    @Override
    public void redeemRewardedAd() {
        getExternalHolder().redeemRewardedAd();
    }

    @Override
    public void setBiData(HashMap<String, String> biData) {
        getExternalHolder().populateBiData(biData);
    }

    @Override
    public void setUserSegmentName(String segmentName){
       // Uses the field directly; it holds the same object that getExternalHolder returns.
       mExternalHolder.setUserSegmentName(segmentName);
    }

    @Override
    public void updateDependencies(PSPlaylinkManager psPlaylinkManager){
        // Only the holder receives the manager; this class keeps no reference to it.
        mExternalHolder.updateDependencies(psPlaylinkManager);
    }

    @Override
    public void onPause(Activity activity) {
        // Pause and resume are passed through with the caller's activity, and nothing here tracks
        // lifecycle state.
        getExternalHolder().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        getExternalHolder().onResume(activity);
    }
}
