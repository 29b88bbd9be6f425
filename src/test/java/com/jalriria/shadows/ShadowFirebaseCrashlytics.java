/*
 * Stands in for FirebaseCrashlytics and keeps the custom keys, log lines and exceptions that the
 * app sends in static collections, so tests can inspect them after the fact. Every instance writes
 * to the same shared collections.
 */
package com.jalriria.shadows;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records what reached Firebase Crashlytics.
 */
@Implements(FirebaseCrashlytics.class)
public class ShadowFirebaseCrashlytics {
    /**
     * Thread-safe containers, because reports can arrive from threads other than the test thread.
     */
    public static final Map<String, String> customKeys = new ConcurrentHashMap<>();
    public static final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    public static final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    protected void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    @Implementation
    protected void log(String message) {
        logs.add(message);
    }

    @Implementation
    protected void recordException(Throwable throwable) {
        exceptions.add(throwable);
    }

    /**
     * Returns the first recorded exception whose simple class name matches exactly, or null if
     * none does.
     */
    public static Throwable exceptionNamed(String simpleClassName) {
        // Iterating a synchronized list requires holding its lock by hand; otherwise a concurrent
        // add could break the loop.
        synchronized (exceptions) {
            for (Throwable throwable : exceptions) {
                if (throwable.getClass().getSimpleName().equals(simpleClassName)) {
                    return throwable;
                }
            }
        }
        return null;
    }
}
