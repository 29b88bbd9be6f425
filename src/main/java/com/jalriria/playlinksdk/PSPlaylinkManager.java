/*
 * Owns one set of SDK services for an application context: a network service built from the
 * manifest's base URL, BI on top of it, an event bus, persistence and device information. The
 * customer, advertisement and notification domains start as stubs, and the coupon domain starts as
 * null. signIn posts the credentials, and a valid token leads to onSignedIn. onSignedIn swaps in
 * the real domains, records the install date once and posts events on the bus. Callers should
 * fetch domains through the getters each time, because a reference taken earlier keeps pointing at
 * the stub.
 */
package com.jalriria.playlinksdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;
import com.jalriria.playlinksdk.api.PSDomainAdvertisement;
import com.jalriria.playlinksdk.api.PSDomainNotifications;
import com.jalriria.playlinksdk.errors.PSAuthenticationError;
import com.jalriria.playlinksdk.stubs.StubAdvertisement;
import com.jalriria.playlinksdk.stubs.StubCustomer;
import com.jalriria.playlinksdk.stubs.StubNotifications;
import com.jalriria.playlinksdk.system.domain_logic.advertisement.PSDomainLogicAdvertisementImpl;
import com.jalriria.playlinksdk.system.domain_logic.coupon.PSDomainLogicCouponImpl;
import com.jalriria.playlinksdk.system.domain_logic.customer.PSDomainLogicCustomer;
import com.jalriria.playlinksdk.system.domain_logic.customer.PSDomainLogicCustomerImpl;
import com.jalriria.playlinksdk.system.domain_logic.notifications.PSDomainLogicNotificationsImpl;
import com.jalriria.playlinksdk.system.events.PSCustomerSupportEvent;
import com.jalriria.playlinksdk.system.events.PSInfoEvent;
import com.jalriria.playlinksdk.system.events.PSTechEvent;
import com.jalriria.playlinksdk.system.services.bi.PSServiceBi;
import com.jalriria.playlinksdk.system.services.device_information.PSServiceDeviceInformation;
import com.jalriria.playlinksdk.system.services.device_information.PSServiceDeviceInformationImpl;
import com.jalriria.playlinksdk.system.services.event_bus.PSServiceEventBus;
import com.jalriria.playlinksdk.system.services.network.PSNetworkService;
import com.jalriria.playlinksdk.system.services.network.network_helper.data.IdentityTokenModel;
import com.jalriria.playlinksdk.system.services.persistence.PSServicePersistence;

import java.util.Date;

/**
 * Creates and holds the SDK's services and domains. Until a sign-in succeeds the domains are the
 * stubs; then the real ones take their place and the events tell the features.
 */
public class PSPlaylinkManager {
    /**
     * Manifest meta-data of the app that names the backend's base URL.
     */
    private static final String BASE_URL_META_DATA = "com.jalriria.playlinksdk.BASE_URL";
    /**
     * Persistence key for the date of the first successful sign-in; this class writes it once and
     * never overwrites it.
     */
    private static final String PS_INSTALL_DATE_ON_DISK = "pssdk_install_date_on_disk";

    private final Context mContext;
    private final PSNetworkService mServiceNetwork;
    private final PSServiceBi mServiceBi;
    /**
     * Created with the manager, so it exists before sign-in and stays the same across the swap of
     * domains.
     */
    private final PSServiceEventBus mServiceEventBus = new PSServiceEventBus();
    private final PSServicePersistence mServicePersistence;
    private final PSServiceDeviceInformation mServiceDeviceInformation;
    /**
     * These stay stubs until onSignedIn; a failed sign-in leaves them in place.
     */
    private PSDomainLogicCustomer mDomainCustomer = new StubCustomer();
    private PSDomainAdvertisement mDomainAdvertisement = new StubAdvertisement();
    private PSDomainNotifications mDomainNotifications = new StubNotifications();
    /**
     * Null until onSignedIn; it has no stub, so getDomainCoupon returns null before a sign-in.
     */
    private PSDomainLogicCouponImpl mDomainCoupon;

    public PSPlaylinkManager(Context context) {
        mContext = context;
        // The network service comes first because BI is built on it.
        mServiceNetwork = new PSNetworkService(readBaseUrl(context));
        mServiceBi = new PSServiceBi(mServiceNetwork);
        mServicePersistence = new PSServicePersistence(context);
        mServiceDeviceInformation = new PSServiceDeviceInformationImpl(context);
        // Requested once per manager, at construction and before any sign-in.
        mServiceDeviceInformation.prepareAdvertisingId(context);
    }

    private static String readBaseUrl(Context context) {
        try {
            // Reads this app's own meta-data; if the package lookup fails, the exception becomes
            // an IllegalStateException and construction aborts.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString(BASE_URL_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs in at the backend with the app's key and secret and this device's id; the completion
     * gets null on success.
     */
    void signIn(String appKey, String appSecret, PlayLinkSDK.ActivationCompletion completion) {
        JsonObject body = new JsonObject();
        body.addProperty("app_key", appKey);
        body.addProperty("app_secret", appSecret);
        // The device is identified by its Android id from the device information service.
        body.addProperty("device_id", mServiceDeviceInformation.getAndroidId());
        mServiceNetwork.post("auth/signin", body, (code, answer) -> {
            IdentityTokenModel identity = PSNetworkService.fromJson(answer, IdentityTokenModel.class);
            // A 200 answer without a token also counts as a failure; the error carries the HTTP
            // code, for example 401, and the backend's error list.
            if (code != 200 || identity == null || identity.token == null) {
                completion.onComplete(new PSAuthenticationError("PlayLink sign-in failed, http code " + code, code,
                        PSNetworkService.toThirdPartyError(code, answer)));
                return;
            }
            // The domains are switched before the completion runs, so code inside it already gets
            // the real ones.
            onSignedIn(identity.token, answer);
            completion.onComplete(null);
        });
    }

    private void onSignedIn(String token, JsonObject answer) {
        mServiceNetwork.setToken(token);
        // The customer is parsed from the answer's "customer" object.
        mDomainCustomer = PSNetworkService.fromJson(answer.getAsJsonObject("customer"), PSDomainLogicCustomerImpl.class);
        mDomainAdvertisement = new PSDomainLogicAdvertisementImpl(mServiceBi);
        // The coupon domain is built before the notifications domain because the notifications
        // domain takes it as an argument.
        mDomainCoupon = new PSDomainLogicCouponImpl(mServiceNetwork);
        mDomainNotifications = new PSDomainLogicNotificationsImpl(mServiceNetwork, mServiceBi, mDomainCoupon);

        PSServicePersistence.OnDiskKeyValueStore store = mServicePersistence.getOnDiskKeyValueStore();
        // Only the first sign-in that finds no stored value writes a date; later sign-ins keep it.
        if (!store.containsValueForKey(PS_INSTALL_DATE_ON_DISK)) {
            store.setObjectForKey(PS_INSTALL_DATE_ON_DISK, new Date());
        }

        // These are posted after the domains are in place, so a subscriber reacting to them reads
        // the real domains. login_type and player_id come from the same answer.
        mServiceEventBus.post(new PSTechEvent());
        mServiceEventBus.post(new PSInfoEvent("login_type", answer.get("login_type").getAsString()));
        mServiceEventBus.post(new PSCustomerSupportEvent(answer.get("player_id").getAsString()));
    }

    public Context getContext() {
        return mContext;
    }

    public PSNetworkService getServiceNetwork() {
        return mServiceNetwork;
    }

    public PSServiceBi getServiceBi() {
        return mServiceBi;
    }

    public PSServiceEventBus getServiceEventBus() {
        return mServiceEventBus;
    }

    public PSServicePersistence getServicePersistence() {
        return mServicePersistence;
    }

    public PSServiceDeviceInformation getServiceDeviceInformation() {
        return mServiceDeviceInformation;
    }

    public PSDomainLogicCustomer getDomainCustomer() {
        return mDomainCustomer;
    }

    public PSDomainAdvertisement getDomainAdvertisement() {
        return mDomainAdvertisement;
    }

    public PSDomainNotifications getDomainNotifications() {
        return mDomainNotifications;
    }

    /**
     * Null until a sign-in succeeds.
     */
    public PSDomainLogicCouponImpl getDomainCoupon() {
        return mDomainCoupon;
    }
}
