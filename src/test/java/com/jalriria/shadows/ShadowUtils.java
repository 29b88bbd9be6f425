/*
 * Replaces Utils' native analytics hook so that each event is recorded in Engine under the name
 * reportAnalytics.
 */
package com.jalriria.shadows;

import com.jalriria.utils.Utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.TreeMap;

@Implements(Utils.class)
public class ShadowUtils {
    @Implementation
    protected static void reportAnalyticsNative(String feature, String context, String action, Map<String, String> metadata) {
        // Copying into a TreeMap prints keys in sorted order, which makes the record stable, for
        // example "{balance=12.5}"; a null map stays null.
        Engine.record("reportAnalytics", feature, context, action, metadata == null ? null : new TreeMap<>(metadata));
    }
}
