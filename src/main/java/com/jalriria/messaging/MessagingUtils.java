/*
 * Requests the push token asynchronously and passes any non-empty token to native code through
 * setDeviceToken. init must run first, because ShakerMessagingService forwards refreshed tokens
 * only once init has run. A failed token request only sets a flag, which a later
 * reportIfFailedToGetToken call turns into an analytics event.
 */
package com.jalriria.messaging;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.jalriria.utils.Utils;

import timber.log.Timber;

/**
 * Utility class for push notifications
 */
public class MessagingUtils {

    private static boolean mIsInitialized = false;
    private static boolean mFailedToGetToken = false;

    public static void init(Context context) {
        PushTokenProvider.getToken().addOnCompleteListener(new PushTokenProvider.GetTokenTaskCompletionListener() {
            @Override
            public void onSuccess(String token) {
                onNewToken(token);
            }

            @Override
            public void onFailure() {
                mFailedToGetToken = true;
            }
        });

        // Set right after the listener is registered and before the token request completes, so
        // refreshed tokens are forwarded even while the first request is still pending.
        mIsInitialized = true;
    }

    public static void onNewToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            Timber.d("onNewToken token=%s", token);
            setDeviceToken(token);
        }
    }

    public static boolean isInitialized() { return mIsInitialized; }

    public static void reportIfFailedToGetToken() {
        if (mFailedToGetToken) {
            ArrayMap<String, String> metadata = new ArrayMap<>();
            metadata.put("error_msg", "Get token failed");
            Utils.reportAnalytics("error", "error", "notif_init_error", metadata);
        }
    }

    private static native void setDeviceToken(String token);
}
