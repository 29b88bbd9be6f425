/*
 * Base class for Robolectric tests that run the whole app. The Config list swaps the native and
 * third-party entry points for shadows that record calls. A PlayLinkBackend started by a subclass
 * is shared by that class's tests and stopped after the class. After each test, forgetTheRun stops
 * the watchdog threads and clears everything the shadows recorded, together with the Firebase
 * instances, so the next test's application start begins from nothing.
 */
package com.jalriria;

import com.google.firebase.FirebaseApp;
import com.jalriria.shadows.Engine;
import com.jalriria.shadows.ShadowAgeGate;
import com.jalriria.shadows.ShadowFirebaseCrashlytics;
import com.jalriria.shadows.ShadowHelpshiftWrapper;
import com.jalriria.shadows.ShadowMessagingUtils;
import com.jalriria.shadows.ShadowMyAgoraEventHandler;
import com.jalriria.shadows.ShadowPubnubWrapper;
import com.jalriria.shadows.ShadowRewardsCallbackHandler;
import com.jalriria.shadows.ShadowPlayLinkAdMon;
import com.jalriria.shadows.ShadowPlayLinkCoupon;
import com.jalriria.shadows.ShadowUtils;
import com.jalriria.utils.ANRWatchDog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import stubs.PlayLinkBackend;

/**
 * Tests that run the app as it starts: ShakerApplication is created before each test; the
 * shadows record what reached the game engine and Firebase Crashlytics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowUtils.class, ShadowAgeGate.class, ShadowPlayLinkAdMon.class, ShadowPlayLinkCoupon.class,
        ShadowFirebaseCrashlytics.class, ShadowMessagingUtils.class,
        ShadowMyAgoraEventHandler.class, ShadowPubnubWrapper.class,
        ShadowRewardsCallbackHandler.class, ShadowHelpshiftWrapper.class})
public abstract class AppTestCase {
    // The key that the backend checks the app's activation against.
    protected static final String PLAYLINK_KEY = "placeholder-android-api-key";
    protected static final String PLAYLINK_SECRET = "placeholder-android-secret";
    // Static, so it is shared by every test in a class; it stays null when the class never starts
    // a backend.
    protected static PlayLinkBackend backend;

    /**
     * Starts the stand-in PlayLink backend that the app activates against at its start; a test
     * class calls it from its @BeforeClass. It knows the app's key with the given secret.
     */
    protected static void startBackend(String secret) throws IOException {
        // Each call makes a new backend; stopBackend stops only the last one made.
        backend = new PlayLinkBackend(18080, PLAYLINK_KEY, secret);
    }

    @AfterClass
    public static void stopBackend() {
        // Classes that never call startBackend skip the stop.
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    @After
    public void forgetTheRun() {
        // The app's ANR watchdogs end with its run: the next run's main looper never takes their
        // pending tick, and their report would reach a Crashlytics that is gone.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only ANRWatchDog threads are interrupted; other threads keep running.
            if (thread instanceof ANRWatchDog) {
                thread.interrupt();
            }
        }
        // The recorders are static and outlive each test, so they must be emptied here.
        Engine.calls.clear();
        ShadowFirebaseCrashlytics.customKeys.clear();
        ShadowFirebaseCrashlytics.logs.clear();
        ShadowFirebaseCrashlytics.exceptions.clear();
        // Lets the next test's application start initialise Firebase again instead of finding the
        // old default app.
        FirebaseApp.clearInstancesForTest();
    }
}
