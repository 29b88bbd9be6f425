/*
 * Coordinates the ads module with the player's identity and profile, and relays module callbacks
 * to the app's delegate. The constructor registers as the module's listener and subscribes to
 * player-id and info events on the event bus. activate stores the activity and video id. It
 * activates the module only once a player id is known; until then it sets a flag, and the
 * player-id handler uses that flag to run the activation later. Before each activation it pushes a
 * segmentation map and the BI map to the module. The BI map builds up over time, from events (user
 * id, connect type) and from setBIUserData. Module callbacks are turned into public types and
 * forwarded only when a delegate is set.
 */
package com.jalriria.playlinksdk.features.ads_module.domain_logic;

import android.app.Activity;
import android.content.Context;

import com.jalriria.playlinksdk.PSPlaylinkManager;
import com.jalriria.playlinksdk.api.PSDomainAdsModuleListener;
import com.jalriria.playlinksdk.api.PSDomainCustomer;
import com.jalriria.playlinksdk.configuration.PSAdReward;
import com.jalriria.playlinksdk.configuration.PSAdRewardRedeemResult;
import com.jalriria.playlinksdk.enums.PSGender;
import com.jalriria.playlinksdk.features.ads_module.data_models.PSModuleAdReward;
import com.jalriria.playlinksdk.features.ads_module.data_models.PSModuleAdRewardRedeemResult;
import com.jalriria.playlinksdk.features.ads_module.external_modules.PSModuleAds;
import com.jalriria.playlinksdk.features.ads_module.external_modules.PSModuleAdsInitListener;
import com.jalriria.playlinksdk.stubs.StubCustomer;
import com.jalriria.playlinksdk.system.events.PSCustomerSupportEvent;
import com.jalriria.playlinksdk.system.events.PSInfoEvent;
import com.jalriria.playlinksdk.system.services.device_information.PSServiceDeviceInformation;
import com.jalriria.playlinksdk.system.services.event_bus.PSServiceEventBus;
import com.jalriria.playlinksdk.system.services.network.PSNetworkService;
import com.jalriria.playlinksdk.system.services.persistence.PSServicePersistence;
import com.jalriria.playlinksdk.system.utilities.DateUtilities;

import java.util.Date;
import java.util.HashMap;

public class PSDomainLogicAdsModuleImpl implements PSDomainLogicAdsModule ,PSModuleAdsInitListener{
   /**
    * This is the last video id passed to activate. A deferred activation reuses it.
    */
   public String mVideoId;
    public Activity mActivity;
    public Context mContext;
    /**
     * Entries build up across calls and events and are never removed. The same map object is
     * passed to the module on each setBIUserData.
     */
    public HashMap<String, String> mBiData = new HashMap<>();
    public PSDomainAdsModuleListener mListener;
    public PSNetworkService mNetwork;
    public PSDomainCustomer mDomainCustomer;
    public PSModuleAds mModuleHolder;
    public PSServiceDeviceInformation mDeviceInformation;
    public PSServiceEventBus mEventBusService;
    /**
     * Set to true by a non-empty player id and to false by a null one. An empty id leaves it
     * unchanged.
     */
    private boolean isPlayerIdActive = false ;
    /**
     * True while an activate call waits for a player id. It is cleared as soon as the module is
     * activated.
     */
    private boolean shouldActivate = false ;
    private static final String PS_INSTALL_DATE_ON_DISK = "pssdk_install_date_on_disk";
    public PSServicePersistence mServicePersistence;



    public static String SEGMENTATION_AGE_KEY="age";
    public static String SEGMENTATION_GAME_LEVEL_KEY ="game_level";
    public static String SEGMENTATION_CREATION_TIME_KEY ="creation_time";
    public static String SEGMENTATION_GENDER_KEY="gender";
    /**
     * In the segmentation map this key holds a boolean paying flag, not a count. The BI map uses
     * the same key string for a count string.
     */
    public static String SEGMENTATION_IS_PAYING_USER_KEY = "total_purchase_count";
    public static String SEGMENTATION_LAST_PURCHASE_DATE_KEY="last_purchase_date";
    public static String SEGMENTATION_TOTAL_PURCHASE_AMOUNT_KEY="total_purchase_amount";


    public static String BI_DEVICE_TYPE_KEY="device_type";
    public static String BI_APP_NAME_KEY="app_name";
    public static String BI_APP_VERSION_KEY ="app_version";
    public static String BI_BUILD_VERSION_KEY ="build_version";
    public static String BI_DEVICE_ID_KEY ="device_id";
    public static String BI_DEVICE_OS_VERSION_KEY ="device_os_version";
    public static String BI_DEVICE_TYPE_OS_KEY ="device_platform";
    public static String BI_USER_LEVEL_KEY="user_level";
    public static String BI_USER_ID_KEY="user_id";
    public static String BI_INSTALL_DATE_KEY = "install_date";
    public static String BI_PLAYER_NETWORK_ID_KEY = "ps_network_id";
    public static String BI_FEATURE_TYPE_KEY="feature_type";
    public static String BI_ACTION_TYPE_KEY="action_type";
    public static String BI_TRIGGER_ID_KEY="trigger_id";
    public static String BI_SEGMENT_NAME_KEY="segment_name";
    public static String BI_CONTEXT_TYPE_KEY="context_type";
    public static String BI_AD_TYPE_KEY="ad_type";
    public static String BI_TOTAL_PURCHASE_COUNT_KEY="total_purchase_count";
    public static String BI_TOTAL_PURCHASE_AMOUNT_KEY="total_purchase_amount";
    public static String BI_CONNECT_TYPE_KEY="connect_type";


    /**
     * mListener starts as null, so module callbacks are dropped until setDelegate is called.
     * Event-bus registration happens here, so player ids published before construction are not
     * seen.
     */
    public PSDomainLogicAdsModuleImpl(PSModuleAds module,Context context, PSServiceEventBus eventBusService, PSNetworkService network, PSDomainCustomer domainCustomer, PSServiceDeviceInformation deviceInformation,PSServicePersistence servicePersistence) {
        mContext = context;
        mNetwork= network;
        mDomainCustomer = domainCustomer;
        mDeviceInformation =deviceInformation;
        mServicePersistence = servicePersistence;
        mModuleHolder = module ;
        mModuleHolder.setListener(this);
        mEventBusService= eventBusService ;
        mListener = null;
        registerToEventBusEvents();

    }
    @Override
    public void activate(Activity activity, String videoId) {
        setVideoId(videoId);
        setActivity(activity);
        if(isPlayerIdActive){
            setUserSegmentationData();
            setBIUserData(activity);
            getModuleHolder().activate(activity,videoId);
            shouldActivate = false ;
        }else {
            // activation is deferred until a player id arrives
            shouldActivate = true;
        }

    }

    @Override
    public void activationStatus(boolean status) {
        PSDomainAdsModuleListener delegate = getDelegate();
        if (delegate!=null) {
            delegate.activationStatus(status);
        }
    }

    @Override
    public void didClickRewardedVideoAd() {
        PSDomainAdsModuleListener delegate = getDelegate();
        if (delegate!=null) {
            delegate.didClickRewardedVideoAd();
        }
    }

    @Override
    public void didReceiveReward(PSModuleAdReward adReward, String analyticsPayload) {
        PSDomainAdsModuleListener delegate = getDelegate();

        if (adReward==null) {
            if (delegate!=null) {
                delegate.didReceiveReward(null,analyticsPayload);
            }
            return;
        }
        if (delegate!=null) {
            // The module reward is copied into the public PSAdReward type, so module types never
            // reach the delegate.
            delegate.didReceiveReward(new PSAdReward(adReward.getRewardName(),adReward.getRewardAmount()),analyticsPayload);
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public PSAdReward getAdRewardInfo(String rewardName) {
        PSModuleAdReward rewardInfo = getModuleHolder().getAdRewardInfo(rewardName);
        return new PSAdReward(rewardInfo.getRewardName(),rewardInfo.getRewardAmount());
    }

    public HashMap<String,String> getBiMapData() {
        return mBiData;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public PSDomainAdsModuleListener getDelegate() {
        return mListener;
    }

    public PSServiceDeviceInformation getDeviceInformation() {
        return mDeviceInformation;
    }

    public PSDomainCustomer getDomainCustomer() {
        return mDomainCustomer;
    }

    public PSServiceEventBus getEventBusService() {
        return mEventBusService;
    }

    public Date getInstallDateFromDiskStorage(){
        // Returns null when the key has never been stored. Otherwise the stored object is cast to
        // Date.
        if(getServicePersistence().getOnDiskKeyValueStore().containsValueForKey(PS_INSTALL_DATE_ON_DISK)){
            return (Date) getServicePersistence().getOnDiskKeyValueStore().objectForKey(PS_INSTALL_DATE_ON_DISK);

        }
        return null;
    }

    public PSModuleAds getModuleHolder() {
        return mModuleHolder;
    }

    public PSServicePersistence getServicePersistence() {
        return mServicePersistence;
    }

    @Override
    public String getVersion() {
        // The same literal is sent as the app_version value in setBIUserData.
        return "1.4.0.2114";
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void handleEventPlayerId(PSCustomerSupportEvent event) {
        // A null id only clears the active flag. A pending activation stays pending and runs on
        // the next non-empty id.
        if (event.getPlayerId()==null) {
            isPlayerIdActive = false ;
            return;
        }

        // An empty id is ignored completely: the flags, the BI map and the module stay as they
        // are.
        if (!event.getPlayerId().isEmpty()) {
            // The id is written to the BI map and to the module before any deferred activation, so
            // that activation sends it.
            setBiMapData(BI_USER_ID_KEY,event.getPlayerId());
            mModuleHolder.setPlayerId(event.getPlayerId());
            isPlayerIdActive = true;
            // A deferred activation runs once, with the last stored activity and video id.
            if(shouldActivate){
                setUserSegmentationData();
                setBIUserData(getActivity());
                getModuleHolder().activate(getActivity(),getVideoId());
                shouldActivate = false ;
            }
        }
    }

    public void handleUserCredentialsEvent(PSInfoEvent pSInfoEvent) {
        // The value is stored only when login_type contains one of the listed substrings;
        // "google_play" would match because it contains "google". Any other value leaves the
        // previous connect_type entry unchanged.
        String connect_type = pSInfoEvent.getAttribute("login_type");
        if(connect_type!=null && (connect_type.contains("facebook") || connect_type.contains("apple") || connect_type.contains("google") ||connect_type.contains("jalriria_identity"))){
            getBiMapData().put(BI_CONNECT_TYPE_KEY,connect_type);
        }

    }

    @Override
    public boolean isRewardedAdAvailable() {
        return getModuleHolder().isRewardedAdAvailable();
    }

    @Override
    public boolean isRewardedAdCapped(String rewardName) {
        return getModuleHolder().isRewardedAdCapped(rewardName);
    }

    @Override
    public void onPause(Activity activity) {
        getModuleHolder().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        getModuleHolder().onResume(activity);
    }

    @Override
    public void playerSegmentName(String playerSegmentName) {
        PSDomainAdsModuleListener delegate = getDelegate();
        if (delegate!=null) {
            delegate.playerSegmentName(playerSegmentName);
        }
    }

    @Override
    public void redeemRewardedAd() {
        getModuleHolder().redeemRewardedAd();
    }

    @Override
    public void redeemRewardedAdStatus(PSModuleAdRewardRedeemResult result) {
        PSDomainAdsModuleListener delegate = getDelegate();
        if (delegate!=null) {
            delegate.redeemRewardedAdStatus(new PSAdRewardRedeemResult(result.isSuccess(),result.getPayload()));
        }
    }

    public void registerToEventBusEvents(){
        PSServiceEventBus eventBusService = getEventBusService();
        // Both handlers cast the event to the class they registered for.
        eventBusService.register(PSCustomerSupportEvent.class,(event)->{handleEventPlayerId((PSCustomerSupportEvent)event);});
        eventBusService.register(PSInfoEvent.class,(event)->{handleUserCredentialsEvent((PSInfoEvent)event);});
    }

    @Override
    public void rewardedVideoAdDidEnd() {
        PSDomainAdsModuleListener delegate = getDelegate();
        if (delegate!=null) {
            delegate.rewardedVideoAdDidEnd();
        }
    }

    @Override
    public void rewardedVideoAdDidFailToShowWithError(String errorStr) {
        PSDomainAdsModuleListener delegate = getDelegate();
        if (delegate!=null) {
            delegate.rewardedVideoAdDidFailToShowWithError(errorStr);
        }
    }

    @Override
    public void rewardedVideoAdDidStart() {
        PSDomainAdsModuleListener delegate = getDelegate();
        if (delegate!=null) {
            delegate.rewardedVideoAdDidStart();
        }
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void setBIUserData(Activity activity) {

        setBiMapData(BI_APP_NAME_KEY,activity.getPackageName());
        if(getDomainCustomer().getTotalPurchaseAmount()!=null){
            // A non-null amount becomes its String.valueOf text; a null amount is sent as "0.0".
            getBiMapData().put(BI_TOTAL_PURCHASE_AMOUNT_KEY,String.valueOf(getDomainCustomer().getTotalPurchaseAmount()));
        }else {
            getBiMapData().put(BI_TOTAL_PURCHASE_AMOUNT_KEY,"0.0");
        }
        Long totalPurchaseCount = getDomainCustomer().getTotalPurchaseCount();
        if(totalPurchaseCount!=null){
            getBiMapData().put(BI_TOTAL_PURCHASE_COUNT_KEY,Long.toString(totalPurchaseCount));
        }else {
            getBiMapData().put(BI_TOTAL_PURCHASE_COUNT_KEY,"0");
        }
        getBiMapData().put(BI_BUILD_VERSION_KEY,"release");
        getBiMapData().put(BI_APP_VERSION_KEY,"1.4.0.2114");
        getBiMapData().put(BI_DEVICE_TYPE_KEY,getDeviceInformation().getDeviceType());

        getBiMapData().put(BI_DEVICE_ID_KEY,getDeviceInformation().getIdentifierForVendor());
        // The platform is reported as "Google" unless the device service reports an Amazon OS.
        String deviceTypeOs = "Google";
        if(getDeviceInformation().isRunningOnAmazonOS()){
            deviceTypeOs = "Amazon";
        }
        getBiMapData().put(BI_DEVICE_TYPE_OS_KEY,deviceTypeOs);
        getBiMapData().put(BI_DEVICE_OS_VERSION_KEY,getDeviceInformation().getAndroidOSVersion());

        if(getDomainCustomer().getLevel()!=null){
            // The level is sent as a decimal string, or "0" when there is no level.
            getBiMapData().put(BI_USER_LEVEL_KEY,Long.toString(getDomainCustomer().getLevel()));
        }else{
            getBiMapData().put(BI_USER_LEVEL_KEY,"0");
        }


        Date installDateFromDiskStorage = getInstallDateFromDiskStorage();
        if (installDateFromDiskStorage!=null) {
            // The install date is sent as epoch milliseconds. When no date is stored, the key is
            // left out, and any earlier value in the map remains.
            getBiMapData().put(BI_INSTALL_DATE_KEY,String.valueOf(installDateFromDiskStorage.getTime()));
        }


        String PlayerNetworkID = getDomainCustomer().getPlayerNetworkId();
        // A null network id leaves out the key, and any value already in the map stays.
        if (PlayerNetworkID!=null) {
            getBiMapData().put(BI_PLAYER_NETWORK_ID_KEY,PlayerNetworkID);

        }
        getModuleHolder().setBiData(getBiMapData());
    }

    public void setBiMapData(String key ,String data) {
        mBiData.put(key, data);
    }
    @Override
    public void setDelegate(PSDomainAdsModuleListener listener) {
        mListener = listener;
    }

    @Override
    public void setUserSegmentationData() {
        // Values are of mixed types: ints, long milliseconds, a boolean, strings and a double.
        // Absent fields default to 0, 0L, 0.0, "" or false, the types the module casts to.
        HashMap<String,Object> segmentationData = new HashMap<>();
        if(getDomainCustomer().getBirthDate()!=null){
            // Age is computed from the birth date through DateUtilities. It is 0 when there is no
            // birth date.
            segmentationData.put(SEGMENTATION_AGE_KEY,DateUtilities.CalculateAgeFromDate(getDomainCustomer().getBirthDate()));
        }else{
            segmentationData.put(SEGMENTATION_AGE_KEY,0);
        }

        if(getDomainCustomer().getLevel()!=null){
            // The Long level is narrowed to an int with intValue.
            segmentationData.put(SEGMENTATION_GAME_LEVEL_KEY,getDomainCustomer().getLevel().intValue());
        }else{
            segmentationData.put(SEGMENTATION_GAME_LEVEL_KEY,0);
        }

        if(getDomainCustomer().getCreationTime()!=null){
            // The creation time is stored as epoch milliseconds in a Long.
            segmentationData.put(SEGMENTATION_CREATION_TIME_KEY,getDomainCustomer().getCreationTime().getTime());
        }else {
            segmentationData.put(SEGMENTATION_CREATION_TIME_KEY,0L);
        }

        // Only FEMALE, MALE and UNKNOWN map to text. A null gender or any other value stays "".
        PSGender gender = getDomainCustomer().getGender();
        String genderType ="";
        if(gender==PSGender.FEMALE){
            genderType = "female";
        }
        if(gender==PSGender.MALE){
            genderType = "male";
        }
        if(gender==PSGender.UNKNOWN){
            genderType = "unkown";
        }
        segmentationData.put(SEGMENTATION_GENDER_KEY,genderType);
        Long totalPurchase = getDomainCustomer().getTotalPurchaseCount();

        // The flag is true only for a positive count: a count of 3 gives true, while 0 or null
        // gives false.
        if (totalPurchase!=null && totalPurchase>0) {
            segmentationData.put(SEGMENTATION_IS_PAYING_USER_KEY,true);

        }else{
            segmentationData.put(SEGMENTATION_IS_PAYING_USER_KEY,false);
        }

        if (getDomainCustomer().getLastPurchaseDate()!=null){
            // The last purchase date is stored as an epoch-milliseconds string, unlike creation
            // time, which is stored as a number.
            String lastPurchaseDate = Long.toString(getDomainCustomer().getLastPurchaseDate().getTime());
            segmentationData.put(SEGMENTATION_LAST_PURCHASE_DATE_KEY,lastPurchaseDate);
        }else {
            segmentationData.put(SEGMENTATION_LAST_PURCHASE_DATE_KEY,"");
        }

        if(getDomainCustomer().getTotalPurchaseAmount()!=null){
            segmentationData.put(SEGMENTATION_TOTAL_PURCHASE_AMOUNT_KEY,getDomainCustomer().getTotalPurchaseAmount());
        }else {
            segmentationData.put(SEGMENTATION_TOTAL_PURCHASE_AMOUNT_KEY,0.0);
        }

        // A new map is built and sent on every activation. Earlier segmentation values are not
        // merged in.
        getModuleHolder().setUserSegmentationData(segmentationData);
    }

    @Override
    public void setUserSegmentName(String segmentName) {
        getModuleHolder().setUserSegmentName(segmentName);
    }

    public void setVideoId(String videoId) {
        mVideoId = videoId;
    }

    @Override
    public void showRewardedVideo(String rewardName) {
        getModuleHolder().showRewardedVideo(rewardName);
    }


    @Override
    public void updateDependencies(PSPlaylinkManager manager) {
        if (mDomainCustomer instanceof StubCustomer) {
            mDomainCustomer = manager.getDomainCustomer();
        }
    }






}
