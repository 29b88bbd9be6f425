/*
 * Forwards user identity, custom keys, breadcrumb logs and exceptions to the FirebaseCrashlytics
 * singleton through static calls. Native crash details arrive as plain strings and are wrapped in
 * a local RuntimeException subclass, so Crashlytics records them like Java exceptions. That
 * subclass builds its stack trace from the supplied location and backtrace text.
 * installCrashlyticsHandlers is implemented in native code.
 */
package com.jalriria.crashlytics;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

public class Crashlytics {

    public static void setUserId(String userId) {
        FirebaseCrashlytics.getInstance().setUserId(userId);
    }

    public static void setCustomValue(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void log(String msg) {
        FirebaseCrashlytics.getInstance().log(msg);
    }

    public static void logException(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    public static void logNativeException(final String message, final String backtrace, final String function, final String filename, final int line) {
        // The local class captures the final parameters, so each call's exception reports that
        // call's message, backtrace and source location.
        class NativeException extends RuntimeException {
            public NativeException() {
                super(message);
            }

            @Override
            public String toString() {
                return "NativeException::" + message + "\n\tBacktrace::" + backtrace;
            }

            @Override
            public String getMessage() {
                return message;
            }

            @Override
            public String getLocalizedMessage() {
                return message;
            }

            @Override
            public StackTraceElement[] getStackTrace() {
                String[] frames = backtrace.split("\n");
                StackTraceElement[] elements = new StackTraceElement[frames.length + 1];
                elements[0] = new StackTraceElement("", function, filename, line);
                for (int i = 0; i < frames.length; ++i) {
                    elements[i + 1] = new StackTraceElement("", frames[i], "", 0);
                }
                return elements;
            }
        }
        FirebaseCrashlytics.getInstance().recordException(new NativeException());
    }

    public static boolean didCrashDuringPreviousExecution() {
        // Only a true result is logged; the value itself comes straight from Crashlytics.
        if (FirebaseCrashlytics.getInstance().didCrashOnPreviousExecution()) {
            Timber.v("there was a crash in the previous run");
            return true;
        }
        return false;
    }

    public static native void installCrashlyticsHandlers();
}
