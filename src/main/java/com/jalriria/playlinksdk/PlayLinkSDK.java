/*
 * Holds the SDK's state in statics: a PSPlaylinkManager, the rewarded ads feature built on it and
 * a user consent domain built on first use. activate rebuilds these when the application context
 * changes, reads the CDP credentials from the options and signs in. It passes the result on only
 * if that manager is still current. Until a sign-in succeeds, coupon() returns null and
 * notifications() returns the stub.
 */
package com.jalriria.playlinksdk;

import android.content.Context;

import com.jalriria.playlinksdk.api.PSDomainAdsModule;
import com.jalriria.playlinksdk.api.PSDomainCoupon;
import com.jalriria.playlinksdk.api.PSDomainNotifications;
import com.jalriria.playlinksdk.done_dev.PSActivationOptions;
import com.jalriria.playlinksdk.errors.PSAuthenticationError;
import com.jalriria.playlinksdk.features.ads_module.PSFeatureAdsModule;
import com.jalriria.playlinksdk.system.domain_logic.user_consent.PSDomainLogicUserConsent;
import com.jalriria.playlinksdk.system.domain_logic.user_consent.PSDomainLogicUserConsentImpl;
import com.jalriria.playlinksdk.system.enums.PSSupportedServices;

import java.util.HashMap;

/**
 * The SDK's static entry. activate signs the app in; the domains are handed out from here.
 */
public final class PlayLinkSDK {
    public interface ActivationCompletion {
        /**
         * @param error null when the activation succeeded
         */
        void onComplete(PSAuthenticationError error);
    }

    private static PSPlaylinkManager sManager;
    private static PSFeatureAdsModule sRewardedAds;
    private static PSDomainLogicUserConsent sUserConsent;

    private PlayLinkSDK() {}

    /**
     * Builds the SDK for this application once, then signs in with the options' SDK key and
     * secret. A failed activation may simply be called again.
     */
    public static void activate(Context context, PSActivationOptions options, ActivationCompletion completion) {
        Context appContext = context.getApplicationContext();
        // With the same context as before, the manager, its services and any signed-in domains are
        // kept, so a retry signs in again on the same objects.
        if (sManager == null || sManager.getContext() != appContext) {
            sManager = new PSPlaylinkManager(appContext);
            sRewardedAds = new PSFeatureAdsModule(appContext, sManager);
            // Cleared so that the next userConsent call builds it from the new manager.
            sUserConsent = null;
        }
        // Without a CDP entry, the completion gets an error with code 0 and no request is made.
        HashMap<String, String> credentials = options.getServicesCredentials().get(PSSupportedServices.CDP);
        if (credentials == null) {
            completion.onComplete(new PSAuthenticationError("No SDK key and secret in the activation options", 0, null));
            return;
        }
        // An answer that arrives after a newer application replaced this SDK instance is dropped.
        final PSPlaylinkManager manager = sManager;
        // The key and secret are looked up under these names in the CDP map; a missing entry is
        // passed on as null.
        manager.signIn(credentials.get("PS_PlayLink_MParticleKey"), credentials.get("PS_PlayLink_MParticleSecret"), error -> {
            if (manager == sManager) {
                completion.onComplete(error);
            }
        });
    }

    /**
     * Built together with the manager in activate; null before the first activate.
     */
    public static PSDomainAdsModule rewardedAds() {
        return sRewardedAds;
    }

    public static PSDomainCoupon coupon() {
        return sManager.getDomainCoupon();
    }

    public static PSDomainNotifications notifications() {
        return sManager.getDomainNotifications();
    }

    public static PSDomainLogicUserConsent userConsent() {
        if (sUserConsent == null) {
            // Built once from the customer domain current at that moment; a first call before
            // sign-in captures the stub customer.
            sUserConsent = new PSDomainLogicUserConsentImpl(sManager.getContext(), sManager.getDomainCustomer(), sManager.getServiceBi());
        }
        return sUserConsent;
    }
}
