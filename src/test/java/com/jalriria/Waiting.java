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
            if (++rounds > 1500) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
