/*
 * Exercises PlayLinkSDK directly, against a new PlayLinkBackend stub for each test on a fixed
 * port. Tests call activate or a feature's methods, collect the callbacks in small arrays or
 * lists, and wait on them. They then check both the SDK's answers and the backend's recorded
 * requests through backendReceived. The areas covered are sign-in, rewarded ads with redemption,
 * coupons, push registration, user consent, device information, activation options and identity.
 */
package com.jalriria.playlinksdk;

import static com.jalriria.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.jalriria.playlinksdk.api.PSDomainAdsModuleListener;
import com.jalriria.playlinksdk.api.PSDomainCoupon;
import com.jalriria.playlinksdk.api.PSDomainUserConsentListener;
import com.jalriria.playlinksdk.configuration.PSAdReward;
import com.jalriria.playlinksdk.configuration.PSAdRewardRedeemResult;
import com.jalriria.playlinksdk.done_dev.PSActivationOptions;
import com.jalriria.playlinksdk.errors.PSAuthenticationError;
import com.jalriria.playlinksdk.errors.PSCouponError;
import com.jalriria.playlinksdk.done_dev.PSUserIdentityCredentials;
import com.jalriria.playlinksdk.enums.PSFeatureFlags;
import com.jalriria.playlinksdk.exceptions.PSInvalidArgumentsException;
import com.jalriria.playlinksdk.features.ads_module.PSFeatureAdsModule;
import com.jalriria.playlinksdk.features.ads_module.external_modules.ExternalModuleHolderImpl;
import com.jalriria.playlinksdk.features.ads_module.external_modules.PSModuleAdsImpl;
import com.jalriria.playlinksdk.system.domain_logic.notifications.PSDomainLogicNotificationsImpl;
import com.jalriria.playlinksdk.system.enums.PSSupportedServices;
import com.jalriria.playlinksdk.system.services.device_information.PSServiceDeviceInformationImpl;
import com.jalriria.playlinksdk.system.services.persistence.PSServicePersistence;
import com.jalriria.playlinksdk.system.services.network.network_helper.data.coupon.PSCouponDataModel;
import stubs.PlayLinkBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK on its own, from its entry PlayLinkSDK.activate, with a plain application: the app's
 * own start and wrapper are in PlayLinkSDKWrapperTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayLinkSDKTest {
    /**
     * The backend is built with these, so activate(SECRET) signs in and any other secret is
     * refused.
     */
    static final String KEY = "placeholder-android-api-key";
    static final String SECRET = "placeholder-android-secret";

    private PlayLinkBackend backend;
    /**
     * A one-slot holder the activation callback can write to: null while waiting, "ok" on success,
     * otherwise the error.
     */
    private final Object[] activation = new Object[1];

    @Before
    public void startBackend() throws Exception {
        backend = new PlayLinkBackend(18080, KEY, SECRET);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private PSAuthenticationError activate(String secret) {
        // Cleared so that an earlier activation's result cannot end the wait early.
        activation[0] = null;
        PlayLinkSDK.activate(RuntimeEnvironment.getApplication(), PSActivationOptions.optionsWithAppKeyAndSecret(KEY, secret),
                error -> activation[0] = error == null ? "ok" : error);
        waitFor("activation", () -> activation[0] != null);
        // Returns null on success, and also for any error that is not a PSAuthenticationError.
        return activation[0] instanceof PSAuthenticationError ? (PSAuthenticationError) activation[0] : null;
    }

    /**
     * True if any recorded request to path has a body field key equal to value; bodies without the
     * key are passed over.
     */
    private boolean backendReceived(String path, String key, String value) {
        for (JsonObject request : backend.received()) {
            JsonObject body = request.getAsJsonObject("body");
            if (request.get("path").getAsString().equals(path) && body.has(key) && body.get(key).getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void activationSignsInAndARefusedKeyReportsTheBackendsError() {
        assertNull(activate(SECRET));
        assertTrue(backendReceived("auth/signin", "app_key", KEY));
        // A successful activation leaves the install date on disk as a Date under this key.
        Object installDate = new PSServicePersistence(RuntimeEnvironment.getApplication()).getOnDiskKeyValueStore()
                .objectForKey("pssdk_install_date_on_disk");
        assertTrue(installDate instanceof Date);

        PSAuthenticationError error = activate("wrong-secret");
        // The backend's refusal surfaces as a third-party error with HTTP 401 and, as its first
        // info code, invalid_credentials.
        assertEquals(401, error.getThirdPartyError().mErrorCode);
        assertEquals("invalid_credentials", error.getThirdPartyError().getErrorInfos().get(0).code);
    }

    @Test
    public void rewardedAdIsShownVerifiedAndRedeemed() {
        List<String> events = new ArrayList<>();
        PSAdReward[] reward = new PSAdReward[1];
        PSAdRewardRedeemResult[] redeemed = new PSAdRewardRedeemResult[1];
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback adds "activated" whether or not there was an error; the count of two is
        // awaited below.
        PlayLinkSDK.activate(activity, PSActivationOptions.optionsWithAppKeyAndSecret(KEY, SECRET), error -> events.add("activated"));
        PlayLinkSDK.rewardedAds().setDelegate(new PSDomainAdsModuleListener() {
            public void activationStatus(boolean success) { events.add("status " + success); }
            public void rewardedVideoAdDidFailToShowWithError(String error) { events.add("failed " + error); }
            public void rewardedVideoAdDidStart() { events.add("start"); }
            public void didClickRewardedVideoAd() { events.add("click"); }
            public void rewardedVideoAdDidEnd() { events.add("end"); }
            public void didReceiveReward(PSAdReward adReward, String placement) { reward[0] = adReward; events.add("reward " + placement); }
            public void redeemRewardedAdStatus(PSAdRewardRedeemResult result) { redeemed[0] = result; }
            public void playerSegmentName(String segmentName) { events.add("segment " + segmentName); }
        });
        // Ads are activated right after activate, before sign-in has returned a player id, so no
        // failed status may be reported yet.
        PlayLinkSDK.rewardedAds().activate(activity, "stand-in-app-key");
        assertFalse("the ads module waits for the player id", events.contains("status false"));

        waitFor("ads activation", () -> events.contains("status true"));
        PlayLinkSDK.activate(activity, PSActivationOptions.optionsWithAppKeyAndSecret(KEY, SECRET), error -> events.add("activated"));
        waitFor("second sign-in", () -> events.stream().filter("activated"::equals).count() == 2);
        // Exactly one "status false" is allowed in total, so the player id from the second sign-in
        // must not produce another activation report.
        assertEquals("a later player id does not activate the ads again", 1, events.stream().filter("status false"::equals).count());
        assertTrue(PlayLinkSDK.rewardedAds().isRewardedAdAvailable());
        // The reward amount comes back as the string "50".
        assertEquals("50", PlayLinkSDK.rewardedAds().getAdRewardInfo("DefaultRewardedVideo").getRewardAmount());

        PlayLinkSDK.rewardedAds().showRewardedVideo("DefaultRewardedVideo");
        // Showing the placement leads the delegate to receive the reward, and the test waits for
        // it.
        waitFor("verified reward", () -> reward[0] != null);
        assertEquals("Coins", reward[0].getRewardName());
        assertTrue(events.indexOf("start") < events.indexOf("end"));

        // Redeeming sends a payload naming the placement and leads to the ad_reward_approved and
        // view_attempt BI events.
        PlayLinkSDK.rewardedAds().redeemRewardedAd();
        waitFor("redeem status", () -> redeemed[0] != null);
        assertTrue(redeemed[0].success);
        assertTrue(redeemed[0].getPayload().contains("\"placement\":\"DefaultRewardedVideo\""));
        waitFor("BI of the approval", () -> backendReceived("bi/events", "action", "ad_reward_approved"));
        assertTrue(backendReceived("bi/events", "action", "view_attempt"));

        // Cleared so the second wait sees a fresh result; the same ad event must not redeem twice.
        redeemed[0] = null;
        PlayLinkSDK.rewardedAds().redeemRewardedAd();
        waitFor("second redeem status", () -> redeemed[0] != null);
        assertFalse("an ad event is redeemed once", redeemed[0].success);

        // The network's part: an ad closed before its reward, then an impression with fields
        // missing or null.
        ExternalModuleHolderImpl network = (ExternalModuleHolderImpl) ((PSModuleAdsImpl) ((PSFeatureAdsModule) PlayLinkSDK.rewardedAds()).mModule).mExternalHolder;
        reward[0] = null;
        events.clear();
        network.onRewardedVideoAdOpened();
        network.onRewardedVideoAdClosed();
        // Closing early still reports start, end and a reward event for the placement, but
        // didReceiveReward gets a null reward, so reward[0] stays null.
        assertEquals("closed early, nothing is granted", List.of("start", "end", "reward DefaultRewardedVideo"), events);
        assertNull(reward[0]);
        // An impression with a JSON null field still sends a BI event that carries its auctionId.
        network.onImpressionSuccess(new ImpressionData(new JSONObject(Map.of("auctionId", "auction-2", "revenue", 0.01, "ab", JSONObject.NULL))));
        waitFor("BI of the impression", () -> backendReceived("bi/events", "auctionId", "auction-2"));
    }

    @Test
    public void couponFromANotificationIsRedeemedOnceAndAnUnknownOneFails() {
        // The backend is new for each test, so the coupon has to be added here.
        backend.addCoupon("WELCOME", "Coins", 100);
        activate(SECRET);
        Object[] received = new Object[2];
        // The listener gets either the coupon or an error, and is set before the notification
        // arrives.
        PlayLinkSDK.coupon().setListener((coupon, error) -> {
            received[0] = coupon;
            received[1] = error;
        });
        PlayLinkSDK.notifications().notificationReceived(new Intent().putExtra(PSDomainLogicNotificationsImpl.EXTRA_COUPON_ID, "WELCOME"));
        waitFor("coupon", () -> received[0] != null);

        Object[] redeemed = new Object[2];
        PSDomainCoupon.CouponCallback<PSCouponDataModel, PSCouponError> callback = new PSDomainCoupon.CouponCallback<PSCouponDataModel, PSCouponError>() {
            public void onSuccess(PSCouponDataModel result) { redeemed[0] = result; }
            public void onFailure(PSCouponDataModel result, PSCouponError error) { redeemed[1] = error; }
        };
        PlayLinkSDK.coupon().redeemCoupon(callback);
        waitFor("redeem", () -> redeemed[0] != null);
        PSCouponDataModel coupon = (PSCouponDataModel) redeemed[0];
        assertEquals(100, coupon.getRewardsInfo().get(0).get("amount").getAsInt());
        assertTrue(coupon.getServerPayload().contains("WELCOME"));
        // The second redeem fails at once with "No coupon to redeem", which is why no wait comes
        // before the assertion.
        PlayLinkSDK.coupon().redeemCoupon(callback);
        assertEquals("No coupon to redeem", ((PSCouponError) redeemed[1]).getMessage());

        // Only the coupon slot is cleared, so the null check below shows that the unknown id
        // delivered no coupon.
        received[0] = null;
        PlayLinkSDK.notifications().notificationReceived(new Intent().putExtra(PSDomainLogicNotificationsImpl.EXTRA_COUPON_ID, "NOPE"));
        waitFor("coupon error", () -> received[1] != null);
        assertNull(received[0]);
        assertEquals("coupon_not_found", ((PSCouponError) received[1]).getThirdPartyError().getErrorInfos().get(0).code);
    }

    @Test
    public void notificationsActivationRegistersThePushToken() {
        activate(SECRET);
        // Activation with a sender id and a token sends the token to push/register.
        PlayLinkSDK.notifications().activate("123456789012", "fcm-token-1");
        waitFor("push registration", () -> backendReceived("push/register", "token", "fcm-token-1"));
    }

    @Test
    public void userConsentIsActivatedGivenAndReset() {
        activate(SECRET);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();
        PlayLinkSDK.userConsent().setListener(new PSDomainUserConsentListener() {
            public void isActivated(boolean activated) { answers.add("activated " + activated); }
            public void isConsentGiven(boolean consentGiven) { answers.add("given " + consentGiven); }
            public void isConsentReseted(boolean reseted) { answers.add("reset " + reseted); }
        });
        // Before activation, a reset answers false.
        PlayLinkSDK.userConsent().resetUserConsent();
        assertEquals("reset before activation", "reset false", answers.get(0));

        // From here the listener's answers run, in order: activated true, reset true, given true,
        // reset true.
        PlayLinkSDK.userConsent().activate(activity);
        PlayLinkSDK.userConsent().resetUserConsent();
        assertFalse(PlayLinkSDK.userConsent().isConsentGiven());
        PlayLinkSDK.userConsent().showUserConsent(false);
        assertTrue(PlayLinkSDK.userConsent().isConsentGiven());
        PlayLinkSDK.userConsent().resetUserConsent();
        assertFalse(PlayLinkSDK.userConsent().isConsentGiven());
        assertEquals(List.of("reset false", "activated true", "reset true", "given true", "reset true"), answers);
        // Showing the form also sends the consent_form_shown BI event.
        waitFor("consent BI", () -> backendReceived("bi/events", "action", "consent_form_shown"));
    }

    @Test
    public void deviceInformationReadsTheDeviceAndTellsFireOsApart() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager telephony = org.robolectric.Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // The network country ISO "us" is turned into the name "United States".
        telephony.setNetworkCountryIso("us");
        PSServiceDeviceInformationImpl device = new PSServiceDeviceInformationImpl(app);
        assertEquals("United States", device.getCountry());
        assertEquals("Android version: 35 (" + android.os.Build.VERSION.RELEASE + ")", device.getAndroidOSVersion());
        assertEquals("2.58.24220", device.getGameClientVersion());
        assertEquals("Android", device.getDeviceOsName());
        assertFalse(device.isAdvertisingTrackingEnabled());

        // Setting this manufacturer and model turns the OS name into FireOS and the device type
        // into model-product.
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("KFTRWI");
        assertEquals("FireOS", device.getDeviceOsName());
        assertEquals("KFTRWI-" + android.os.Build.PRODUCT, device.getDeviceType());
    }

    @Test
    public void activationOptionsKeepCdpCredentialsAndIdentityRejectsABadEmail() {
        // The key and secret are copied into the CDP credentials under two keys; an empty key
        // leaves no credentials.
        PSActivationOptions options = PSActivationOptions.optionsWithAppKeyAndSecret("key", "secret");
        HashMap<String, String> expected = new HashMap<>();
        expected.put("PS_PlayLink_MParticleKey", "key");
        expected.put("PS_PlayLink_MParticleSecret", "secret");
        assertEquals(expected, options.getServicesCredentials().get(PSSupportedServices.CDP));
        assertTrue(PSActivationOptions.optionsWithAppKeyAndSecret("", "secret").getServicesCredentials().isEmpty());
        assertFalse(options.checkFeatureFlag(PSFeatureFlags.Marketing));
        options.addFeatureFlag(PSFeatureFlags.Marketing, true);
        assertTrue(options.checkFeatureFlag(PSFeatureFlags.Marketing));
        assertFalse(options.equals(PSActivationOptions.optionsWithAppKeyAndSecret("key", "secret")));

        PSUserIdentityCredentials identity = PSUserIdentityCredentials.newIdentity();
        identity.setEmailAddress("player@example.com");
        assertEquals("player@example.com", identity.getEmailAddress());
        try {
            // An invalid address throws PSInvalidArgumentsException and keeps the previous
            // address, while null clears it.
            identity.setEmailAddress("not-an-email");
            throw new AssertionError("invalid email accepted");
        } catch (PSInvalidArgumentsException expectedException) {
            assertEquals("player@example.com", identity.getEmailAddress());
        }
        identity.setEmailAddress(null);
        assertNull(identity.getEmailAddress());
    }
}
