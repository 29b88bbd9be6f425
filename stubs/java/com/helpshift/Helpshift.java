/* Stand-in for the Helpshift support SDK (no registry here serves it): only the members the app calls. */
package com.helpshift;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the install, the logged-in user and the user's unread message count in its own
 * preferences ("helpshift_stand_in"; the count is what Helpshift's server would have delivered).
 * It cannot open Helpshift's screens: it records the last one asked for, with its options, as
 * "last_screen".
 */
public class Helpshift {
    private static final String PREFERENCES = "helpshift_stand_in";
    private static final int MIN_SDK = 21;

    private static SharedPreferences sPreferences;
    private static HelpshiftEventsListener sListener;

    public static void install(Application application, String platformId, String domain, Map<String, Object> config)
            throws UnsupportedOSVersionException {
        if (Build.VERSION.SDK_INT < MIN_SDK) {
            throw new UnsupportedOSVersionException("Helpshift needs Android API " + MIN_SDK + " or newer");
        }
        sPreferences = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // The config map is ignored here, unlike the real SDK, which takes its install options
        // from it.
        sPreferences.edit()
                .putString("platform_id", platformId)
                .putString("domain", domain)
                .apply();
    }

    public static void setHelpshiftEventsListener(HelpshiftEventsListener listener) {
        sListener = listener;
    }

    /**
     * A user without an id cannot be authenticated.
     */
    public static void login(Map<String, String> userData) {
        String userId = userData.get("userId");
        if (userId == null || userId.isEmpty()) {
            if (sListener != null) {
                sListener.onUserAuthenticationFailure(HelpshiftAuthenticationFailureReason.REASON_AUTH_TOKEN_NOT_PROVIDED);
            }
            return;
        }
        sPreferences.edit().putString("user_id", userId).putString("user_name", userData.get("userName")).apply();
    }

    public static void requestUnreadMessageCount(boolean shouldFetchFromServer) {
        if (sListener != null) {
            Map<String, Object> data = new HashMap<>();
            // The count is always read from the preferences, and only the fromCache flag follows
            // shouldFetchFromServer; the real SDK asks its server for the count when the flag is
            // true.
            data.put("count", sPreferences.getInt("unread_count", 0));
            data.put("fromCache", !shouldFetchFromServer);
            sListener.onEventOccurred("receivedUnreadMessageCount", data);
        }
    }

    public static void showFAQs(Activity activity, Map<String, Object> config) {
        sPreferences.edit().putString("last_screen", "faqs " + new JSONObject(config)).apply();
    }

    public static void showSingleFAQ(Activity activity, String publishId, Map<String, Object> config) {
        sPreferences.edit().putString("last_screen", "faq " + publishId + " " + new JSONObject(config)).apply();
    }
}
