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

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
    @After
    public void forgetTheRun() {
        Engine.calls.clear();
        ShadowFirebaseCrashlytics.customKeys.clear();
        ShadowFirebaseCrashlytics.logs.clear();
        ShadowFirebaseCrashlytics.exceptions.clear();
        FirebaseApp.clearInstancesForTest();
    }
}
