/*
 * Connects the ads module to the IronSource SDK. activate registers this object as the rewarded,
 * interstitial, segment and impression listener, applies the stored user id and segment, and
 * starts init, while most app-facing methods pass straight through to IronSource. A reward follows
 * a fixed sequence: onRewardedVideoAdRewarded stores placement and reward, onRewardedVideoAdClosed
 * takes the placement and asks the network service to verify it, a valid result stores the
 * placement name and event id, and redeemRewardedAd sends that pair to be redeemed. Every BI event
 * merges in the shared mMapBiData, and outcomes reach the app through the listener.
 */
package com.jalriria.playlinksdk.features.ads_module.external_modules;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceSegment;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ironsource.mediationsdk.sdk.SegmentListener;
import com.jalriria.playlinksdk.PSPlaylinkManager;
import com.jalriria.playlinksdk.api.PSDomainAdvertisement;
import com.jalriria.playlinksdk.enums.PSAdvertisementAdsType;
import com.jalriria.playlinksdk.features.ads_module.data_models.PSModuleAdReward;
import com.jalriria.playlinksdk.features.ads_module.data_models.PSModuleAdRewardRedeemResult;
import com.jalriria.playlinksdk.features.ads_module.domain_logic.PSDomainLogicAdsModuleImpl;
import com.jalriria.playlinksdk.stubs.StubAdvertisement;
import com.jalriria.playlinksdk.system.enums.PSNetworkDomain;
import com.jalriria.playlinksdk.system.services.bi.PSServiceBi;
import com.jalriria.playlinksdk.system.services.network.PSNetworkService;
import com.jalriria.playlinksdk.system.services.network.network_helper.api.PSNetworkCallbackListener;
import com.jalriria.playlinksdk.system.services.network.network_helper.data.rewarded_ads.PSAdRewardRedeemResultModel;
import com.jalriria.playlinksdk.system.services.network.network_helper.data.rewarded_ads.RewardedAdsVerifyModel;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives rewarded, interstitial, segment and impression callbacks from IronSource. State carried
 * between callbacks (placement, reward, event id, BI map) is held here; only the placement is
 * cleared, by the close handler that takes it.
 */
public class ExternalModuleHolderImpl implements ExternalModuleHolder, RewardedVideoListener, InterstitialListener, SegmentListener, ImpressionDataListener {
    /**
     * Read through getListener with no null check in activate and in the SDK callbacks, so
     * setListener has to be called before activate.
     */
    public PSModuleAdsInitListener mListener;

    /**
     * startAdTime is set when a rewarded ad opens, and endAdTime when it closes with impression
     * data; their difference gives total_ad_time.
     */
    public Date startAdTime;
    public Date endAdTime;

    public Placement getPlacement() {
        return mPlacement;
    }

    public void setPlacement(Placement placement) { mPlacement = placement; }

    /**
     * Set only by onRewardedVideoAdRewarded and taken by the close handler. A null value at close
     * means no reward callback has arrived for the ad being closed.
     */
    public Placement mPlacement;
    public String getPlayerId() {
        return mPlayerId;
    }
    @Override
    public void setPlayerId(String playerId) { mPlayerId = playerId; }
    /**
     * Read only in activate, where it is passed to IronSource.setUserId, so it has to be set
     * before activate to take effect.
     */
    private String mPlayerId;

    public PSModuleAdReward getModuleReward() {
        return mModuleReward;
    }

    public void setModuleReward(PSModuleAdReward moduleReward) { mModuleReward = moduleReward; }

    /**
     * Last reward built by onRewardedVideoAdRewarded and never cleared, so the BI events from
     * showRewardedVideo and the redeem success path carry the most recent reward, or none before
     * the first.
     */
    public PSModuleAdReward mModuleReward;
   public String getProvidedPlacementName() {
        return mProvidedPlacementName;
    }

    public void setProvidedPlacementName(String providedPlacementName) { mProvidedPlacementName = providedPlacementName; }

    /**
     * Name the app asked to show. It is reported with a null reward whenever no verified placement
     * is available at close.
     */
    private String mProvidedPlacementName;

    public String getRewardPlacementName() {
        return mRewardPlacementName;
    }

    public void setRewardPlacementName(String rewardPlacementName) { mRewardPlacementName = rewardPlacementName; }

    /**
     * Set only after a valid verification and never cleared, so repeated redeemRewardedAd calls
     * send the same placement and event id pair.
     */
    private String mRewardPlacementName;

    public String getRewardEventId() {
        return mRewardEventId;
    }

    public void setRewardEventId(String rewardEventId) { mRewardEventId = rewardEventId; }

    private String mRewardEventId;



    public HashMap<String, String> getMapBiData() {
        return mMapBiData;
    }

    /**
     * Extra fields merged into every BI event, filled by populateBiData, onSegmentReceived and the
     * ad-opened callbacks. Hand-built maps copy them after their fixed keys, so an entry with the
     * same key replaces the fixed value.
     */
    public HashMap<String, String> mMapBiData = new HashMap<>();

    public void addBiDataMap(String key, String value){
        mMapBiData.put(key,value);
    }


    private PSNetworkService mNetwork;

    public PSDomainAdvertisement getAdvertisement() {
        return mAdvertisement;
    }

    /**
     * May be replaced by updateDependencies when it holds a stub.
     */
    private PSDomainAdvertisement mAdvertisement;

    public PSNetworkService getNetworkService() {
        return mNetwork;
    }

    public PSServiceBi getServiceBi() {
        return mServiceBi;
    }

    private PSServiceBi mServiceBi;

    @Override
    public void setListener(PSModuleAdsInitListener modulesListener) {

        mListener = modulesListener;
    }

    @Override
    public PSModuleAdsInitListener getListener() {
        return mListener;
    }

    /**
     * Only the three collaborators are set here; listener, player id and segment are set
     * separately before activate.
     */
    public ExternalModuleHolderImpl(PSNetworkService network,
                                PSServiceBi serviceBi,
                                PSDomainAdvertisement advertisement) {

        mNetwork = network;
        mServiceBi = serviceBi;
        mAdvertisement = advertisement;

    }

    private static String TAG = "ExternalModuleHolderImpl";
    /**
     * Latest impression from onImpressionSuccess. The rewarded close handler reads revenue and ad
     * network from it, and it is not cleared, so a close can use an earlier ad's impression.
     */
    public ImpressionData impressionData;


    public IronSourceSegment getIronSourceSegment() {
        return mIronSourceSegment;
    }

    public void setIronSourceSegment(IronSourceSegment segment) {
        mIronSourceSegment = segment;
    }

    /**
     * Each segment setter replaces the whole segment. It reaches IronSource only through
     * applyIronSourceSegment, which activate calls, so changes made after activate need another
     * applyIronSourceSegment call.
     */
    public IronSourceSegment mIronSourceSegment;

    @Override
    public void activate(Activity activity, String appKey) {

        // With no activity, nothing is registered and the listener gets no activation status.
        if(activity == null){
            return;
        }

        // Listeners, user id and segment are all handed to IronSource before init is called.
        IronSource.setRewardedVideoListener(this);
        IronSource.setInterstitialListener(this);
        IronSource.addImpressionDataListener(this);
        IronSource.setUserId(getPlayerId());
        applyIronSourceSegment();
        // activationStatus(true) comes only from the init completion callback, while
        // activationStatus(false) below is reported as soon as init returns, so the listener can
        // see false and later true.
        IronSource.init(activity, appKey, new InitializationListener() {
            @Override
            public void onInitializationComplete() {
                getListener().activationStatus(true);
            }
        });

        getListener().activationStatus(false);


    }

    /**
     * Passes the stored segment, which stays null if neither segment setter ran, and registers
     * this object to receive onSegmentReceived.
     */
    public void applyIronSourceSegment() {
        IronSource.setSegment(getIronSourceSegment());
        IronSource.setSegmentListener(this);

    }

    @Override
    public void onResume(Activity activity) {
        IronSource.onResume(activity);

    }

    @Override
    public void onPause(Activity activity) {
        IronSource.onPause(activity);

    }

    @Override
    public PSModuleAdReward getAdRewardInfo(String placementName) {
        // Name and amount come from IronSource's placement info, with the int amount turned into a
        // string, e.g. 50 becomes "50".
        Placement placement = IronSource.getRewardedVideoPlacementInfo(placementName);
        return new PSModuleAdReward(placement.getRewardName(), Integer.toString(placement.getRewardAmount()));
    }

    @Override
    public void showRewardedVideo(String placementName) {
        // Stored even when no video is available, so a later close that finds no verified
        // placement reports this name.
        setProvidedPlacementName(placementName);
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo(placementName);
            // Sent only when a video was available, after the show call returns; its reward fields
            // come from the previous reward, if any.
            sendModuleAdRewardBiEvent("click_open_ad", "video_ad", placementName, getModuleReward());
        }
    }

    @Override
    public boolean isRewardedAdAvailable() {
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public boolean isRewardedAdCapped(String placementName) {
        return IronSource.isRewardedVideoPlacementCapped(placementName);
    }

    @Override
    public void setUserSegmentName(String segmentName) {
        // Replaces any earlier segment, including data from setSegmentationData, with one that
        // holds only the name.
        IronSourceSegment segment = new IronSourceSegment();
        segment.setSegmentName(segmentName);
        setIronSourceSegment(segment);
    }

    @Override
    public void setSegmentationData(HashMap<String, Object> userSegmentationData) {
        // Each value must already have the boxed type its cast expects: Integer for age and level,
        // Long for creation date, Double for IAP total, String for gender and last purchase date,
        // Boolean for paying. An Integer under the creation-date key, for example, throws
        // ClassCastException.
        IronSourceSegment segment = new IronSourceSegment();
        segment.setAge((int) userSegmentationData.get(PSDomainLogicAdsModuleImpl.SEGMENTATION_AGE_KEY));
        segment.setLevel((int) userSegmentationData.get(PSDomainLogicAdsModuleImpl.SEGMENTATION_GAME_LEVEL_KEY));
        segment.setUserCreationDate((long) userSegmentationData.get(PSDomainLogicAdsModuleImpl.SEGMENTATION_CREATION_TIME_KEY));
        segment.setGender((String) userSegmentationData.get(PSDomainLogicAdsModuleImpl.SEGMENTATION_GENDER_KEY));
        segment.setIsPaying((Boolean) userSegmentationData.get(PSDomainLogicAdsModuleImpl.SEGMENTATION_IS_PAYING_USER_KEY));
        // The last purchase date goes in as a custom parameter named "lastPurchaseDate".
        segment.setCustom("lastPurchaseDate", (String) userSegmentationData.get(PSDomainLogicAdsModuleImpl.SEGMENTATION_LAST_PURCHASE_DATE_KEY));
        segment.setIAPTotal((double) userSegmentationData.get(PSDomainLogicAdsModuleImpl.SEGMENTATION_TOTAL_PURCHASE_AMOUNT_KEY));
        setIronSourceSegment(segment);
    }

    @Override
    public void redeemRewardedAd() {
        // Both values come from the last valid verification. If either is missing, the listener
        // gets a failed result naming it and no network request is made.
        String rewardPlacementName = getRewardPlacementName();
        String rewardEventId = getRewardEventId();
        if (rewardPlacementName == null) {
            getListener().redeemRewardedAdStatus(new PSModuleAdRewardRedeemResult(false, "rewardPlacementName is null"));
            return;
        }
        if (rewardEventId == null) {
            getListener().redeemRewardedAdStatus(new PSModuleAdRewardRedeemResult(false, "rewardEventId is null"));
            return;
        }
        getNetworkService().getNetworkServiceClient(PSNetworkDomain.RewardedAds).redeemAd(rewardPlacementName, rewardEventId, new PSNetworkCallbackListener<String, String, PSAdRewardRedeemResultModel>() {
            @Override
            public void onSuccess(String placementName, String eventId, PSAdRewardRedeemResultModel redeemResultModel) {
                // ad_reward_approved BI events are sent whatever isSuccess returns; the listener
                // gets the server's flag and payload.
                sendModuleAdRewardBiEvent("ad_reward_approved", "video_ad", rewardPlacementName, getModuleReward());
                getListener().redeemRewardedAdStatus(new PSModuleAdRewardRedeemResult(redeemResultModel.isSuccess(), redeemResultModel.getPayload()));
                HashMap<String, String> mapData = new HashMap<>();
                mapData.put("action", "ad_reward_approved");
                mapData.put("feature_type", "admon");
                mapData.put("action_type", "ad_reward_approved");
                mapData.put("domain", "advertisment");
                mapData.put("rewardName", getModuleReward().getRewardName());
                mapData.put("rewardAmount", getModuleReward().getRewardAmount());
                for (Map.Entry<String, String> entry : getMapBiData().entrySet()) {
                    mapData.put(entry.getKey(), entry.getValue());
                }
                getServiceBi().sendClientDataToBi(mapData);

            }

            @Override
            public void onFailure(String placementName, String eventId, PSAdRewardRedeemResultModel redeemResultModel) {
                // The event id goes in as the trigger id. The listener gets the model's result
                // when one is present, otherwise false with "No payload".
                sendModuleAdRewardBiEvent("client_error", "redeemAd-ad", eventId, null);
                if (redeemResultModel != null) {
                    getListener().redeemRewardedAdStatus(new PSModuleAdRewardRedeemResult(redeemResultModel.isSuccess(), redeemResultModel.getPayload()));

                } else {
                    getListener().redeemRewardedAdStatus(new PSModuleAdRewardRedeemResult(false, "No payload"));

                }

            }
        });

    }

    @Override
    public void onSegmentReceived(String segment) {
        // Stored in the shared BI map before the listener is told, so every later BI event carries
        // the segment name.
        addBiDataMap(PSDomainLogicAdsModuleImpl.BI_SEGMENT_NAME_KEY, segment);
        getListener().playerSegmentName(segment);
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {

    }

    @Override
    public void onRewardedVideoAdOpened() {
        // Interstitial opens write "interstitial ad" to the same key, so BI events carry the type
        // of the ad opened most recently.
        addBiDataMap(PSDomainLogicAdsModuleImpl.BI_AD_TYPE_KEY, "rewarded ad");
        sendModuleAdRewardBiEvent("show_ad", "video_ad", "onRewardedVideoAdOpened", null);
        getAdvertisement().viewAttempt(PSAdvertisementAdsType.Rewarded);
        getListener().rewardedVideoAdDidStart();
        startAdTime = new Date();

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // The listener hears the ad ended before any reward decision.
        getListener().rewardedVideoAdDidEnd();
        PSModuleAdReward moduleReward = getModuleReward();
        Placement placement = getPlacement();
        // Clearing the field means one reward callback can drive verification only once. With no
        // placement, the listener gets a null reward with the requested name and no verification
        // or BI close event runs.
        setPlacement(null);
        if (placement == null) {
            getListener().didReceiveReward(null, getProvidedPlacementName());
            return;
        }
        sendModuleAdRewardBiEvent("close_ad", "video_ad", "onRewardedVideoAdClosed", moduleReward);
        // The callbacks use the local placement and reward, so later changes to the fields do not
        // affect them. Only a valid result stores the placement name and event id that
        // redeemRewardedAd needs and passes the reward on; an invalid result or a failure gives a
        // null reward with the requested name.
        getNetworkService().getNetworkServiceClient(PSNetworkDomain.RewardedAds).verifyAd(placement.getPlacementName(), new PSNetworkCallbackListener<String, String, RewardedAdsVerifyModel>() {
            @Override
            public void onSuccess(String placementName, String eventId, RewardedAdsVerifyModel verifyData) {
                if (verifyData.isValid()) {
                    setRewardPlacementName(placement.getPlacementName());
                    setRewardEventId(verifyData.getEventId());
                    sendModuleAdRewardBiEvent("ad_reward_approved", "video_ad", placement.getPlacementName(), moduleReward);
                    getListener().didReceiveReward(moduleReward, placement.getPlacementName());
                } else {
                    sendModuleAdRewardBiEvent("client_error", "verify-ad", "network-service-verify-ad-failed", null);
                    getListener().didReceiveReward(null, getProvidedPlacementName());
                }
            }

            @Override
            public void onFailure(String placementName, String eventId, RewardedAdsVerifyModel verifyData) {
                sendModuleAdRewardBiEvent("client_error", "verify-ad", eventId, null);
                getListener().didReceiveReward(null, getProvidedPlacementName());
            }
        });
        // Revenue reporting uses the stored impression whatever the verification result. With
        // revenue and network present, it reports that revenue in USD plus a close_ad BI event;
        // otherwise it reports zero revenue with a placeholder network name.
        if (impressionData != null && impressionData.getRevenue() != null && impressionData.getAdNetwork() != null) {
            getAdvertisement().viewComplete(impressionData.getRevenue(), "USD", impressionData.getAdNetwork(), PSAdvertisementAdsType.Rewarded);
            endAdTime = new Date();
            // Integer division truncates to whole seconds, e.g. 12,999 ms gives 12.
            long totalAdTimeInSeconds = (endAdTime.getTime() - startAdTime.getTime())/1000;
            HashMap<String, String> mapData = new HashMap<>();
            mapData.put("action", "close_ad");
            mapData.put("feature_type", "admon");
            mapData.put("action_type", "close_ad");
            // Fixed as "true" here, whatever the verification result.
            mapData.put("prize_eligible", "true");
            mapData.put("domain", "advertisment");
            mapData.put("total_ad_time", String.valueOf(totalAdTimeInSeconds));
            for (Map.Entry<String, String> entry : getMapBiData().entrySet()) {
                mapData.put(entry.getKey(), entry.getValue());
            }
            getServiceBi().sendClientDataToBi(mapData);
        } else {
            getAdvertisement().viewComplete(0.0, "USD", "IronSource - Impression data not available", PSAdvertisementAdsType.Rewarded);
        }

    }

    @Override
    public void onRewardedVideoAdStarted() {
        // The started and ended callbacks only send BI events, with the callback name as trigger
        // id; the listener is not called.
        sendModuleAdRewardBiEvent("show_ad", "video_ad", "onRewardedVideoAdStarted", null);
    }

    @Override
    public void onRewardedVideoAdEnded() {
        sendModuleAdRewardBiEvent("close_ad", "video_ad", "onRewardedVideoAdEnded", null);

    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        // A null placement leaves the stored placement and reward unchanged.
        if (placement == null) {
            return;
        }
        // Kept for the close handler, e.g. reward "coins" with amount 50 gives
        // PSModuleAdReward("coins", "50").
        PSModuleAdReward moduleAdReward = new PSModuleAdReward(placement.getRewardName(), Integer.toString(placement.getRewardAmount()));
        setModuleReward(moduleAdReward);
        setPlacement(placement);

        sendModuleAdRewardBiEvent("ad_reward_request", "video_ad", "onRewardedVideoAdRewarded", moduleAdReward);

    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        // The listener is told first, then an ad_fail BI event is sent with the SDK error message.
        getListener().rewardedVideoAdDidFailToShowWithError(error.getErrorMessage());
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("action", "ad_fail");
        mapData.put("action_type", "ad_fail");
        mapData.put("feature_type", "admon");
        mapData.put("domain", "advertisment");
        mapData.put("error", error.getErrorMessage());
        for (Map.Entry<String, String> entry : getMapBiData().entrySet()) {
            mapData.put(entry.getKey(), entry.getValue());
        }
        getServiceBi().sendClientDataToBi(mapData);
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        // Built from the clicked placement, not the stored one. Three BI events follow:
        // open_ad_link through the helper, then hand-built open_ad_link and ad_reward_confirmation
        // maps.
        PSModuleAdReward moduleReward = new PSModuleAdReward(placement.getRewardName(), Integer.toString(placement.getRewardAmount()));
        sendModuleAdRewardBiEvent("open_ad_link", "video_ad", "onRewardedVideoAdClicked", moduleReward);
        getListener().didClickRewardedVideoAd();

        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("action", "open_ad_link");
        mapData.put("feature_type", "admon");
        mapData.put("action_type", "open_ad_link");
        mapData.put("domain", "advertisment");
        mapData.put("rewardName", moduleReward.getRewardName());
        mapData.put("rewardAmount", moduleReward.getRewardAmount());
        for (Map.Entry<String, String> entry : getMapBiData().entrySet()) {
            mapData.put(entry.getKey(), entry.getValue());
        }
        getServiceBi().sendClientDataToBi(mapData);

        HashMap<String, String> mapData2 = new HashMap<>();
        mapData2.put("action", "ad_reward_confirmation");
        mapData2.put("feature_type", "admon");
        mapData2.put("domain", "advertisment");
        mapData2.put("rewardName", moduleReward.getRewardName());
        mapData2.put("rewardAmount", moduleReward.getRewardAmount());
        for (Map.Entry<String, String> entry : getMapBiData().entrySet()) {
            mapData2.put(entry.getKey(), entry.getValue());
        }
        getServiceBi().sendClientDataToBi(mapData2);

    }

    @Override
    public void onImpressionSuccess(ImpressionData impressionData) {
        // Stored for the close handler before the full JSON is converted to a map for the
        // impression report.
        this.impressionData = impressionData;
        JSONObject input = impressionData.getAllData();
        Gson gson = new Gson();
        TypeToken<HashMap<String, Object>> typeToken = new TypeToken<HashMap<String, Object>>() {
        };
        // Gson parses numbers into an Object map as Double, so a whole number such as 5 is later
        // stringified as "5.0".
        HashMap<String, Object> map = gson.fromJson(input.toString(), typeToken.getType());
        sendImpressionDataToSingular(map);
    }


    /**
     * action is written under BI_ACTION_TYPE_KEY, featureType under BI_CONTEXT_TYPE_KEY and
     * actionType under BI_TRIGGER_ID_KEY, with the feature type fixed to admon.
     */
    public void sendModuleAdRewardBiEvent(String action, String featureType, String actionType, PSModuleAdReward moduleAdReward) {
        HashMap<String, String> mapData = new HashMap<>();

        if (moduleAdReward != null) {
            mapData.put("rewardName", moduleAdReward.getRewardName());
            mapData.put("rewardAmount", moduleAdReward.getRewardAmount());

        }
        // Order matters: reward fields come first, then shared entries, then the five fixed keys.
        // Shared entries can replace rewardName or rewardAmount, but the fixed keys always win.
        for (Map.Entry<String, String> entry : getMapBiData().entrySet()) {
            mapData.put(entry.getKey(), entry.getValue());
        }
        mapData.put(PSDomainLogicAdsModuleImpl.BI_FEATURE_TYPE_KEY, "admon");
        mapData.put(PSDomainLogicAdsModuleImpl.BI_ACTION_TYPE_KEY, action);
        mapData.put(PSDomainLogicAdsModuleImpl.BI_CONTEXT_TYPE_KEY, featureType);
        mapData.put(PSDomainLogicAdsModuleImpl.BI_TRIGGER_ID_KEY, actionType);
        mapData.put("domain", "advertisment");
        getServiceBi().sendClientDataToBi(mapData);

    }

    @Override
    public void onInterstitialAdReady() {
        // The interstitial callbacks only log, except onInterstitialAdOpened, which also updates
        // the BI ad type.
        Log.d(TAG, "onInterstitialAdReady: ");
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        Log.d(TAG, "onInterstitialAdLoadFailed: " + ironSourceError.getErrorMessage());
    }

    @Override
    public void onInterstitialAdOpened() {
        addBiDataMap(PSDomainLogicAdsModuleImpl.BI_AD_TYPE_KEY, "interstitial ad");
        Log.d(TAG, "onInterstitialAdOpened: ");

    }

    @Override
    public void onInterstitialAdClosed() {
        Log.d(TAG, "onInterstitialAdClosed: ");
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        Log.d(TAG, "onInterstitialAdShowSucceeded: ");
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        Log.d(TAG, "onInterstitialAdShowFailed: " + ironSourceError.getErrorMessage());
    }

    @Override
    public void onInterstitialAdClicked() {
        Log.d(TAG, "onInterstitialAdClicked: ");
    }

    /**
     * Each value is stringified, a fixed set of keys is picked under output names, the stored
     * segment's name is added, and the result is reported as a view completion of type Rewarded
     * for every impression received.
     */
    public void sendImpressionDataToSingular(HashMap<String, Object> impressionData) {
        HashMap<String, String> mdata = new HashMap<String, String>();
        // A null value in the impression stays null.
        for (Map.Entry<String, Object> entry : impressionData.entrySet()) {
            mdata.put(entry.getKey(), entry.getValue() != null ? entry.getValue().toString() : null);
        }

        HashMap<String, String> data = new HashMap<String, String>();
        // A source key that is missing gives a null value. Several are renamed for the output, e.g.
        // "ab" becomes ad_group_name and "adUnit" becomes ad_type.
        data.put("auctionId", mdata.get("auctionId"));
        data.put("country", mdata.get("country"));
        data.put("ad_group_name", mdata.get("ab"));
        data.put("revenue", mdata.get("revenue"));
        data.put("instanceId", mdata.get("instanceId"));
        data.put("ad_unit_name", mdata.get("instanceName"));
        data.put("adNetwork", mdata.get("adNetwork"));
        data.put("ad_precision", mdata.get("precision"));
        data.put("lifetimeRevenue", mdata.get("lifetimeRevenue"));
        data.put("ad_type", mdata.get("adUnit"));
        data.put("ad_placement_name", mdata.get("placement"));
        // Taken from the stored IronSourceSegment, not from the name delivered to
        // onSegmentReceived.
        data.put("segment_name", getIronSourceSegment().getSegmentName());

        getAdvertisement().viewComplete(data, PSAdvertisementAdsType.Rewarded);

    }

    @Override
    public void updateDependencies(PSPlaylinkManager context) {
        // Only a stub is swapped for the manager's advertisement; an object given at construction
        // that is not a stub stays.
        if (mAdvertisement instanceof StubAdvertisement) {
            mAdvertisement = context.getDomainAdvertisement();

        }
    }

    @Override
    public void populateBiData(HashMap<String, String> biData) {
        // Entries with the same key are replaced and all others are kept; nothing removes entries
        // from the shared map.
        for (Map.Entry<String, String> entry : biData.entrySet()) {
            mMapBiData.put(entry.getKey(), entry.getValue());
        }
    }
}
