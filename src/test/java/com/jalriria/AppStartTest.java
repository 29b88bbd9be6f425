/*
 * Starts the app under Robolectric and checks what its start sets up. The first test covers
 * Firebase, the Crashlytics Timber tree, the storage path and PlayLink activation, then walks the
 * game activity through its lifecycle and reads the application's state flags. The second keeps
 * the main thread asleep so that the ANR watchdog reports to Crashlytics. The third sends each
 * kind of crash report through the Crashlytics wrapper and through Timber. Every check reads what
 * the shadow classes recorded.
 */
package com.jalriria;

import static com.jalriria.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.firebase.FirebaseApp;
import com.jalriria.crashlytics.Crashlytics;
import com.jalriria.log.CrashlyticsTree;
import com.jalriria.playlinksdk.PlayLinkSDK;
import com.jalriria.shadows.ShadowFirebaseCrashlytics;
import com.jalriria.utils.FileUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import timber.log.Timber;

public class AppStartTest extends AppTestCase {
    @BeforeClass
    public static void startAcceptingBackend() throws Exception {
        // The backend knows the app's key with PLAYLINK_SECRET, so the activation the first test
        // waits for can succeed.
        startBackend(PLAYLINK_SECRET);
    }

    @Test
    public void appStartsPlayLinkAndTheGameActivity() {
        ShakerApplication app = ShakerApplication.get();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertFalse(FirebaseApp.getApps(app).isEmpty());
        assertTrue(Timber.forest().stream().anyMatch(tree -> tree instanceof CrashlyticsTree));
        // The cache directory lies inside the app's files directory.
        assertTrue(FileUtils.getCacheDirAbsolutePath().startsWith(app.getFilesDir().getAbsolutePath()));
        // Activation finishes on another thread; waitFor keeps the main looper running until a
        // coupon exists.
        waitFor("PlayLink activation", () -> PlayLinkSDK.coupon() != null);
        System.out.println("ShakerApplication started: Firebase initialised, storage " + FileUtils.getCacheDirAbsolutePath()
                + ", PlayLink activated at the stand-in backend");

        ActivityController<ShakerGameActivity> controller = Robolectric.buildActivity(ShakerGameActivity.class).setup();
        // Creating the activity makes it the application's main activity.
        assertSame(controller.get(), app.getMainActivity());
        assertTrue(app.isActive());
        assertFalse(app.isInBG());
        // Pausing marks the app as in the background, and resuming clears that mark again.
        controller.pause();
        assertTrue(app.isInBG());
        controller.resume();
        assertFalse(app.isInBG());
        System.out.println("ShakerGameActivity launched, paused and resumed: main activity " + app.getMainActivity());
        // Once the activity is destroyed, the app is no longer active and has no main activity.
        controller.pause().stop().destroy();
        assertFalse(app.isActive());
        assertNull(app.getMainActivity());
        System.out.println("ShakerGameActivity destroyed: app active = " + app.isActive());
    }

    @Test
    public void blockedMainThreadIsReportedToCrashlyticsAsAnAnr() throws InterruptedException {
        // Recreated, as on a configuration change: one watchdog watches the game.
        Robolectric.buildActivity(ShakerGameActivity.class).setup().recreate();
        // This test thread is the main thread: while it sleeps, the watchdog's tick cannot run.
        for (int rounds = 0; ShadowFirebaseCrashlytics.exceptionNamed("ANRException") == null && rounds < 200; rounds++) {
            Thread.sleep(100);
        }
        // One more second gives a second report time to arrive, so the check that only one was
        // made is meaningful.
        Thread.sleep(1000);
        Throwable anr = ShadowFirebaseCrashlytics.exceptionNamed("ANRException");
        assertNotNull(anr);
        // Reports are counted by the class of the one found, so a repeated report of the same kind
        // would make the count 2.
        assertEquals("reported once", 1, ShadowFirebaseCrashlytics.exceptions.stream().filter(t -> t.getClass() == anr.getClass()).count());
        assertTrue(anr.getMessage().contains("Application Not Responding"));
        // The report holds the main thread's stack, and here that is the test thread, so the test
        // method's name appears in it.
        assertTrue(anr.getMessage().contains("blockedMainThreadIsReportedToCrashlyticsAsAnAnr"));
        // Robolectric's clock stands still while the thread sleeps, so the time since start reads
        // 0.0.
        assertEquals("0.0", ShadowFirebaseCrashlytics.customKeys.get("TimeSinceStart"));
        assertTrue(ShadowFirebaseCrashlytics.customKeys.containsKey("LastUserData"));
        assertFalse("no function time is left out", ShadowFirebaseCrashlytics.customKeys.containsKey("CurrentFunctionTimeSpent"));
    }

    @Test
    public void crashReportsReachFirebaseCrashlytics() {
        Crashlytics.setCustomValue("level", "7");
        Crashlytics.log("entered lobby");
        IllegalStateException exception = new IllegalStateException("bad state");
        Crashlytics.logException(exception);
        // The arguments are the signal, the stack text with one frame per line, the function, the
        // file and the line number.
        Crashlytics.logNativeException("SIGSEGV", "Game::update\nGame::loop", "Renderer::draw", "renderer.cpp", 42);
        Timber.e(new RuntimeException("from timber"), "request failed");

        assertEquals("7", ShadowFirebaseCrashlytics.customKeys.get("level"));
        assertTrue(ShadowFirebaseCrashlytics.logs.contains("entered lobby"));
        assertTrue(ShadowFirebaseCrashlytics.exceptions.contains(exception));
        // Three frames: the crashing function with its file and line comes first, then one frame
        // per line of the stack text in order, so Game::loop is last.
        StackTraceElement[] frames = ShadowFirebaseCrashlytics.exceptionNamed("NativeException").getStackTrace();
        assertEquals(3, frames.length);
        assertEquals("Renderer::draw", frames[0].getMethodName());
        assertEquals("renderer.cpp", frames[0].getFileName());
        assertEquals(42, frames[0].getLineNumber());
        assertEquals("Game::loop", frames[2].getMethodName());
        // Timber.e goes through the CrashlyticsTree, which puts the message into the logs and the
        // throwable into the exceptions.
        assertTrue(ShadowFirebaseCrashlytics.logs.stream().anyMatch(log -> log.startsWith("request failed")));
        assertNotNull(ShadowFirebaseCrashlytics.exceptions.stream().filter(t -> "from timber".equals(t.getMessage())).findFirst().orElse(null));
    }
}
