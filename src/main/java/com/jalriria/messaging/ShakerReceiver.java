/*
 * Receives the app's notification broadcasts and routes them by action. A notification action
 * brings the game activity forward only when the application is not active. A publish broadcast
 * posts the prebuilt Notification carried in the intent and removes its saved entry from
 * preferences. Boot completion hands off to NotificationUtils.parseNotifications, and other
 * actions are ignored.
 */
package com.jalriria.messaging;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalriria.ShakerApplication;
import com.jalriria.ShakerGameActivity;
import com.jalriria.utils.NotificationUtils;

import timber.log.Timber;

/**
 * Broadcast receiver for messaging events on Android
 */
public class ShakerReceiver extends BroadcastReceiver {

    private static String TAG = "ShakerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (NotificationUtils.ACTION_NOTIFICATION.equals(action)) {
            handleNotification(context, intent);
        } else if (NotificationUtils.ACTION_PUBLISH.equals(action)) {
            publish(context, intent);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            NotificationUtils.parseNotifications(context);
        }
    }

    private void handleNotification(Context context, Intent intent) {
        if (!ShakerApplication.get().isActive()) {
            // Reuses the incoming intent, extras included, to launch the activity. CLEAR_TASK
            // together with NEW_TASK replaces any existing task for it.
            intent.setClass(context, ShakerGameActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    private void publish(Context context, Intent intent) {
        String notificationName = intent.getStringExtra("notification_name");

        if (notificationName == null) {
            Timber.tag(TAG).e("Invalid notification name");
            return;
        }

        Notification notification = intent.getParcelableExtra("notification");

        if (notification == null) {
            Timber.tag(TAG).e("Invalid notification!");
            return;
        }

        // Runs only after both extras are checked, so a broadcast missing the name or the
        // Notification returns early and leaves its saved entry in place.
        NotificationUtils.removeNotificationFromPrefs(context, notificationName);

        Timber.tag(TAG).d("Publishing notification | name=%s content=%s", notificationName,
                notification.extras.getString(Notification.EXTRA_TEXT, ""));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // An intent without the "notification-id" extra posts under id 0.
        int id = intent.getIntExtra("notification-id", 0);

        // If we had posted another notification with the same id previously, then cancel it
        notificationManager.cancel(id);
        notificationManager.notify(id, notification);
    }

}
