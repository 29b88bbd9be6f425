/*
 * Handles Firebase Cloud Messaging callbacks for the app. Messages whose data carries "_ab" equal
 * to "true" are only logged. Any other message is logged to Crashlytics and shown as a
 * notification built from its data fields. Refreshed tokens always go to PlayLinkNotifications,
 * and to MessagingUtils only after its init has run.
 */
package com.jalriria.messaging;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalriria.crashlytics.Crashlytics;
import com.jalriria.playlink.PlayLinkNotifications;
import com.jalriria.utils.NotificationUtils;

import java.util.Map;

import timber.log.Timber;

public class ShakerMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Timber.d("FirebaseMessagingService.onMessageReceived()");

        if (isPlayLinkPushNotification(remoteMessage)) {
            Timber.d("FirebaseMessagingService.onMessageReceived() | isPlayLinkPushNotification");
        } else {
            Crashlytics.logException(new Exception("non_playlink_remote_message"));
            displayPushNotification(remoteMessage);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Timber.d("onNewToken %s", token);

        PlayLinkNotifications.onNewToken(token);

        if (MessagingUtils.isInitialized()) {
            MessagingUtils.onNewToken(token);
        }
    }

    private boolean isPlayLinkPushNotification(RemoteMessage message) {
        Map<String, String> data = message.getData();

        if (data != null) {
            String _ab = data.get("_ab");
            // Matches only the exact string "true", so a missing key or another value such as
            // "TRUE" counts as a non-PlayLink message.
            if (_ab != null && _ab.equals("true")) {
                return true;
            }
        }

        return false;
    }

    private void displayPushNotification(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        String title = data.get("title");
        // A missing "message" key becomes an empty string, whose hash code 0 then serves as the
        // notification id. Messages with identical text share an id, and the title stays null if
        // absent.
        String message = (data.containsKey("message")) ? data.get("message") : "";

        Timber.d("FCM message: [%s] - [%s]", title, message);

        Bundle bundle = new Bundle();
        // Missing agency, ad set or campaign keys store null in the bundle.
        bundle.putString("notification_agency", data.get("agency"));
        bundle.putString("notification_adSetName", data.get("adSetName"));
        bundle.putString("notification_campaign", data.get("campaign"));

        NotificationUtils.displayPushNotification(this, title, message, null, message.hashCode(), bundle);
    }
}
