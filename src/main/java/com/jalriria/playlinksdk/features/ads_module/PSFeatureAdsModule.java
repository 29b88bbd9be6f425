/*
 * Builds the ads feature from the services the manager holds and forwards every public ads call to
 * one domain-logic object. The constructor takes network, BI, customer, advertisement,
 * device-information and persistence services from the manager. It creates the ads module first,
 * because the domain-logic object receives that module and registers itself as the module's
 * listener. The domain-logic object then owns all ads state. Each tech event on the event bus
 * calls injectDomain, which asks the module and the domain to refresh their dependencies from the
 * manager.
 */
package com.jalriria.playlinksdk.features.ads_module;

import android.app.Activity;
import android.content.Context;

import com.jalriria.playlinksdk.PSPlaylinkManager;
import com.jalriria.playlinksdk.api.PSDomainAdsModule;
import com.jalriria.playlinksdk.api.PSDomainAdsModuleListener;
import com.jalriria.playlinksdk.api.PSDomainAdvertisement;
import com.jalriria.playlinksdk.api.PSDomainCustomer;
import com.jalriria.playlinksdk.configuration.PSAdReward;
import com.jalriria.playlinksdk.features.PSFeature;
import com.jalriria.playlinksdk.features.PSFeatureType;
import com.jalriria.playlinksdk.features.ads_module.domain_logic.PSDomainLogicAdsModule;
import com.jalriria.playlinksdk.features.ads_module.domain_logic.PSDomainLogicAdsModuleImpl;
import com.jalriria.playlinksdk.features.ads_module.external_modules.PSModuleAds;
import com.jalriria.playlinksdk.features.ads_module.external_modules.PSModuleAdsImpl;
import com.jalriria.playlinksdk.system.events.PSTechEvent;
import com.jalriria.playlinksdk.system.services.bi.PSServiceBi;
import com.jalriria.playlinksdk.system.services.device_information.PSServiceDeviceInformation;
import com.jalriria.playlinksdk.system.services.event_bus.PSServiceEventBus;
import com.jalriria.playlinksdk.system.services.network.PSNetworkService;
import com.jalriria.playlinksdk.system.services.persistence.PSServicePersistence;

public class PSFeatureAdsModule implements PSFeature, PSDomainAdsModule {

    public PSDomainLogicAdsModule mDomain;
    public PSPlaylinkManager mManager;
    public PSNetworkService mNetwork;
    public PSServiceBi mServiceBi;

    public PSModuleAds mModule;

    public PSServicePersistence mServicePersistence;




    /**
     * The module must exist before the domain-logic object is built, because the domain calls
     * setListener on it during construction. The context and manager are kept only through the
     * module, the domain and mManager.
     */
    public PSFeatureAdsModule(Context context, PSPlaylinkManager manager) {
        mManager = manager;
        PSNetworkService serviceNetwork = manager.getServiceNetwork();

        PSServiceBi serviceBi = mManager.getServiceBi();
        PSDomainCustomer domainCustomer = mManager.getDomainCustomer();
        PSDomainAdvertisement domainAdvertisement = mManager.getDomainAdvertisement();
        PSServiceDeviceInformation deviceInformation = mManager.getServiceDeviceInformation();
        mServicePersistence = mManager.getServicePersistence();


        mModule = new PSModuleAdsImpl(context, serviceNetwork, serviceBi, domainAdvertisement);



        PSServiceEventBus eventBusService = manager.getServiceEventBus();
        mDomain = new PSDomainLogicAdsModuleImpl(mModule, context, eventBusService, serviceNetwork, domainCustomer, deviceInformation,mServicePersistence);
        // Any PSTechEvent triggers a refresh, whatever the event contains, so dependencies the
        // manager replaces later reach both layers.
        eventBusService.register(PSTechEvent.class, event -> {
            injectDomain();
        });



    }

    /**
     * Method for activating the Ads SDK
     * @param activity The activity that will trigger the method
     * @param videoId The id of the ad setup to activate.
     */

    @Override
    public void activate(Activity activity, String videoId) {

        // The domain may not activate right away. It waits until a player id has arrived on the
        // event bus, keeping only the last activity and video id passed here.
        getDomain().activate(activity,videoId);
    }

    @Override
    public PSAdReward getAdRewardInfo(String rewardName) {
        // The module builds the reward, and the domain copies it into a new public PSAdReward.
        return getDomain().getAdRewardInfo(rewardName);
    }

    @Override
    public PSDomainAdsModuleListener getDelegate() {
        // This is null until setDelegate is called. The domain checks for null before every
        // callback.
        return getDomain().getDelegate();
    }

    public PSDomainLogicAdsModule getDomain() {
        return mDomain;
    }

    public PSPlaylinkManager getManager() {
        return mManager;
    }

    @Override
    public String getName() {
        // Returns the enum constant's name, so it always matches getType().
        return PSFeatureType.Ads.name();
    }

    @Override
    public PSFeatureType getType() {
        return PSFeatureType.Ads;
    }

    public void injectDomain() {
        // The module is refreshed before the domain. The domain replaces its customer only while
        // it still holds a stub customer.
        mModule.updateDependencies(getManager());
        mDomain.updateDependencies(getManager());
    }

    /**
     * @return true when a rewarded ad is available to be played.
     */

    @Override
    public boolean isRewardedAdAvailable() {
        // The answer comes straight from the ads module. This layer adds no checks of its own.
        return getDomain().isRewardedAdAvailable();
    }

    @Override
    public boolean isRewardedAdCapped(String rewardName) {
        // The capping check for the given reward name is made by the module.
        return getDomain().isRewardedAdCapped(rewardName);
    }

    @Override
    public void onPause(Activity activity) {
        getDomain().onPause(activity);

    }

    @Override
    public void onResume(Activity activity) {
        getDomain().onResume(activity);
    }

    @Override
    public void redeemRewardedAd() {
        // The outcome is not returned here. It arrives later through the delegate's
        // redeemRewardedAdStatus callback.
        getDomain().redeemRewardedAd();
    }

    @Override
    public void setDelegate(PSDomainAdsModuleListener listener) {
        // Replaces any earlier listener. Module events are forwarded only to the listener set most
        // recently.
        getDomain().setDelegate(listener);
    }

    /*
    This Method is for setting the user segment Name
     */


    @Override
    public void setUserSegmentName(String segmentName) {
        getDomain().setUserSegmentName(segmentName);
    }

    @Override
    public void showRewardedVideo(String rewardName) {
        getDomain().showRewardedVideo(rewardName);
    }
}
