/*
 * Activates PlayLink notifications with the FCM sender ID and push token once the SDK is ready.
 * init must run first to read the sender ID from app resources. notifySdkReady then sets the
 * shared ready flag and requests the current token. Tokens that reach onNewToken before that are
 * dropped, empty tokens are skipped, and a failed token request is ignored.
 */
package com.jalriria.playlink;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalriria.AppResource;
import com.jalriria.messaging.PushTokenProvider;
import com.jalriria.playlinksdk.PlayLinkSDK;

import timber.log.Timber;

public class PlayLinkNotifications {
    private static String TAG = "PlayLink_Notifications";

    private static String mFCMSenderID;
    /**
     * Never reset to false in this class, so each later non-empty token refresh reactivates
     * notifications.
     */
    private static boolean mIsSDKReady;

    public static void init(Context context) {
        mFCMSenderID = context.getString(AppResource.string.fcm_sender_id());
    }

    public static void notifySdkReady() {
        mIsSDKReady = true;

        PushTokenProvider.getToken().addOnCompleteListener(new PushTokenProvider.GetTokenTaskCompletionListener() {
            @Override
            public void onSuccess(String token) {
                onNewToken(token);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    public static void onNewToken(String token) {
        if (mIsSDKReady) {
            tryActivate(token);
        }
    }

    private static void tryActivate(String token) {
        if (!TextUtils.isEmpty(token)) {
            Timber.tag(TAG).d("activate notifications with token = %s", token);
            PlayLinkSDK.notifications().activate(mFCMSenderID, token);
        }
    }

    public static void notificationReceived(Intent intentWithPlayId) {
        Timber.tag(TAG).d("notificationReceived");

        PlayLinkSDK.notifications().notificationReceived(intentWithPlayId);
    }
}
