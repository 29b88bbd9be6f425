/*
 * Runs the app's PlayLink activation against a backend that rejects the app's credentials, so
 * every sign-in fails with 401. It checks the analytics reported for each attempt, the exception
 * reported after the last one, and that retrying stops. Retries are driven by advancing the main
 * Looper's clock.
 */
package com.jalriria.playlink;

import static com.jalriria.Waiting.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalriria.AppTestCase;
import com.jalriria.shadows.Engine;
import com.jalriria.shadows.ShadowFirebaseCrashlytics;

import org.junit.BeforeClass;
import org.junit.Test;

import java.time.Duration;

public class PlayLinkActivationFailureTest extends AppTestCase {
    @BeforeClass
    public static void startRefusingBackend() throws Exception {
        // The secret differs from the app's, so each auth/signin is answered 401
        // invalid_credentials.
        startBackend("another-secret");
    }

    private static long signIns() {
        return backend.received().stream().filter(request -> request.get("path").getAsString().equals("auth/signin")).count();
    }

    /**
     * Builds the exact expected call; is_retry follows from retries, so 0 gives false and 2 gives
     * is_retry=true, nb_retries=2.
     */
    private static boolean reported(String label, int retries, boolean afterLaunch) {
        String prefix = "reportAnalytics(playlink, activation, " + label + ", {error_msg=PlayLink sign-in failed, http code 401, is_after_launch="
                + afterLaunch + ", is_retry=" + (retries > 0) + ", nb_retries=" + retries
                + ", third_party_error_code_0=invalid_credentials, third_party_error_msg_0=Unknown SDK key or wrong secret, third_party_http_code=401})";
        return Engine.received(prefix);
    }

    @Test
    public void refusedActivationIsRetriedThenAFinalFailureAfterLaunchGoesToCrashlytics() {
        // The engine is ready before the backend's answer is handled on the main thread.
        PlayLinkSDKWrapper.onGameReady();
        waitFor("first refusal", () -> reported("activation_retry", 0, true));

        for (int retry = 1; retry <= 3; retry++) {
            final int retries = retry;
            // The wait before each retry grows by 5 s: 5, 10 and then 15 s. The third retry is
            // reported as activation_failure.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5L * retry));
            waitFor("retry " + retry, () -> reported(retries < 3 ? "activation_retry" : "activation_failure", retries, true));
        }
        assertNotNull(ShadowFirebaseCrashlytics.exceptions.stream().filter(e -> "playlink_activation_failed".equals(e.getMessage())).findFirst().orElse(null));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // One first attempt plus three retries makes 4 sign-ins, and another minute adds none.
        assertEquals("no retry after the final failure", 4, signIns());
    }
}
