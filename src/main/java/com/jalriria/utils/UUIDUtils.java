/*
 * Returns an id for this installation: the first call creates a random UUID and stores it under
 * "uuid" in the app's main preferences, and later calls read it back.
 */
package com.jalriria.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalriria.AppResource;
import com.jalriria.ShakerApplication;

import java.util.UUID;

public class UUIDUtils {
    private static final String PREF_UUID = "uuid";

    /**
     * A random id made on first use and kept in the app's preferences, so it stays the same for
     * this installation.
     */
    public static synchronized String getUUID() {
        SharedPreferences prefs = ShakerApplication.get().getSharedPreferences(AppResource.getPreferenceName(), Context.MODE_PRIVATE);
        String uuid = prefs.getString(PREF_UUID, null);
        // Because the method is synchronized, two concurrent first calls cannot store two
        // different ids. apply() updates the in-memory preferences at once.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(PREF_UUID, uuid).apply();
        }
        return uuid;
    }
}
