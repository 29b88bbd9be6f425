/*
 * Polling helpers for Robolectric tests whose work runs on real background threads. Every round
 * runs the main looper until it is idle and then sleeps 10 ms of real time.
 */
package com.jalriria;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Lets the main looper run what background threads post to it until the condition holds.
 */
public final class Waiting {
    private Waiting() {}

    public static void waitFor(String what, BooleanSupplier condition) {
        // Counted, not clocked: Robolectric's clock in these classes stands still.
        int rounds = 0;
        while (!condition.getAsBoolean()) {
            // 1500 rounds of at least 10 ms each give up after 15 s or more of real time.
            if (++rounds > 1500) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            idleAndSleep();
        }
    }

    /**
     * Lets the main looper run for at least the given real time, as on a device left alone; a
     * main thread that only sleeps would be reported by the app's ANR watchdog.
     */
    public static void idleFor(long ms) {
        // ms is rounded up to a multiple of ten: 25 gives three rounds, at 0, 10 and 20.
        for (long slept = 0; slept < ms; slept += 10) {
            idleAndSleep();
        }
    }

    private static void idleAndSleep() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // An interrupt becomes a test failure instead of being silently lost.
            throw new AssertionError(e);
        }
    }
}
