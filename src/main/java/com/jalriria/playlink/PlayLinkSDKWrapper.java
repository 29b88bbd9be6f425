/*
 * Keeps the PlayLink activation state for the whole process in static fields. activate resets that
 * state and starts tryActivate, which signs in with the platform's key and secret. On failure
 * tryActivate schedules itself again on the main thread with a growing delay. On success it
 * reports the attempt, calls PlayLinkNotifications.notifySdkReady and sCoupon.setListener, and
 * replays a notification intent held back until then. The remaining methods forward engine calls
 * to the analytics reporter and to PlayLinkAdMon, so activate must run before any of them.
 */
package com.jalriria.playlink;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jalriria.AppResource;
import com.jalriria.ShakerApplication;
import com.jalriria.playlinksdk.PlayLinkSDK;
import com.jalriria.playlinksdk.done_dev.PSActivationOptions;
import com.jalriria.showstar.BuildConfig;

import timber.log.Timber;

/**
 * Activates the PlayLink SDK at app start and holds its app-side parts. The public static
 * methods are the ones the game engine calls.
 */
public class PlayLinkSDKWrapper {
    private static final String TAG = "PlayLink";
    /** Activation is tried once and retried this many times; the last failure is final. */
    private static final int MAX_ACTIVATION_RETRIES = 3;
    private static final long ACTIVATION_RETRY_DELAY_MS = 5000;

    /**
     * Set by activate and used by every tryActivate to read the key and secret resources.
     */
    private static Application sApplication;
    private static PlayLinkSDKAnalyticsReporter sAnalyticsReporter;
    private static PlayLinkAdMon sAdMon;
    private static PlayLinkCoupon sCoupon;
    /**
     * Becomes true at onGameReady and is reset only by activate; every activation event records
     * it.
     */
    private static boolean sIsGameLaunched;
    /**
     * Set only after a successful activation; until then, notificationReceived holds intents
     * instead of forwarding them.
     */
    private static boolean sIsActivated;
    /**
     * Only one intent is held, so a second one that arrives before activation replaces the first.
     */
    private static Intent sPendingNotificationIntent;

    public static void activate(Application application) {
        sApplication = application;
        sAnalyticsReporter = new PlayLinkSDKAnalyticsReporter();
        sAdMon = new PlayLinkAdMon();
        sCoupon = new PlayLinkCoupon();
        sIsGameLaunched = false;
        sIsActivated = false;
        sPendingNotificationIntent = null;
        tryActivate(0);
    }

    private static void tryActivate(final int retries) {
        String appKey;
        String secret;
        // Builds of the amazon platform flavor read the amazon resources; every other flavor reads
        // the google ones.
        if ("amazon".equals(BuildConfig.FLAVOR_platform)) {
            appKey = sApplication.getString(AppResource.string.playlink_amazon_api_key());
            secret = sApplication.getString(AppResource.string.playlink_amazon_secret());
        } else {
            appKey = sApplication.getString(AppResource.string.playlink_google_api_key());
            secret = sApplication.getString(AppResource.string.playlink_google_secret());
        }

        PlayLinkSDK.activate(sApplication, PSActivationOptions.optionsWithAppKeyAndSecret(appKey, secret), error -> {
            if (error == null) {
                Timber.tag(TAG).i("PlayLink activated");
                sAnalyticsReporter.reportActivationEvent(new PlayLinkSDKActivationEvent(sIsGameLaunched, retries, null));
                PlayLinkNotifications.notifySdkReady();
                sCoupon.setListener();
                // This is set after the ready call and the listener call and before the pending
                // intent is replayed, so from here on notificationReceived forwards directly.
                sIsActivated = true;
                // Replays the notification that opened the game before activation finished, then
                // drops it so it is not handled twice.
                if (sPendingNotificationIntent != null) {
                    PlayLinkNotifications.notificationReceived(sPendingNotificationIntent);
                    sPendingNotificationIntent = null;
                }
                return;
            }
            // retries runs from 0 to 3, so there are at most four attempts; the fourth failure is
            // reported as final and nothing more is scheduled.
            boolean finalFailure = retries >= MAX_ACTIVATION_RETRIES;
            Timber.tag(TAG).w("PlayLink activation failed (retry %d, final %b): %s", retries, finalFailure, error.getMessage());
            sAnalyticsReporter.reportActivationEvent(new PlayLinkSDKActivationEvent(sIsGameLaunched, retries,
                    new PlayLinkSDKActivationError(error, finalFailure)));
            if (!finalFailure) {
                // The delay grows linearly: 5000 ms after attempt 0, 10000 ms after 1 and 15000 ms
                // after 2, which adds up to 30 seconds of waiting before the last attempt.
                new Handler(Looper.getMainLooper()).postDelayed(() -> tryActivate(retries + 1), ACTIVATION_RETRY_DELAY_MS * (retries + 1));
            }
        });
    }

    /**
     * Hands the intent of a PlayLink notification to PlayLink; one that opens the game before
     * activation succeeds is held until then.
     */
    public static void notificationReceived(Intent intent) {
        if (sIsActivated) {
            PlayLinkNotifications.notificationReceived(intent);
        } else {
            sPendingNotificationIntent = intent;
        }
    }

    public static void onGameReady() {
        sIsGameLaunched = true;
        sAnalyticsReporter.onGameReady();
    }

    public static void onGameNotReady() {
        sAnalyticsReporter.onGameNotReady();
    }

    public static void activateAdMon(String userIdentifier) {
        sAdMon.activate(ShakerApplication.get().getMainActivity(), userIdentifier);
    }

    public static boolean isVideoAdUnitAvailable() {
        return sAdMon.isVideoAdUnitAvailable();
    }

    public static boolean isVideoPlacementAvailable(String placement) {
        return sAdMon.isVideoPlacementAvailable(placement);
    }

    public static PlayLinkAdReward getAdRewardInfo(String placement) {
        return sAdMon.getAdRewardInfo(placement);
    }

    public static void showVideo(String placement) {
        sAdMon.showVideo(placement);
    }

    public static void addValidPlacement_HACK(String placement) {
        sAdMon.addValidPlacement_HACK(placement);
    }
}
