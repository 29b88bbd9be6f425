/*
 * Posts notifications and schedules local ones. Pushed notifications go straight from
 * displayPushNotification through buildNotification to the NotificationManager.
 * scheduleLocalNotification stores each local notification as JSON text under its name in a
 * preference file of its own, then calls arm. arm sets a wake-up alarm whose broadcast carries
 * ACTION_PUBLISH, the built notification, its name and its id to ShakerReceiver.
 * parseNotifications runs arm again for every stored entry, and removeNotificationFromPrefs
 * deletes one entry. Tapping any notification sends ACTION_NOTIFICATION to the same receiver.
 */
package com.jalriria.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.jalriria.ApiModelHelper;
import com.jalriria.AppResource;
import com.jalriria.ShakerApplication;
import com.jalriria.messaging.ShakerReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import timber.log.Timber;

/**
 * Push notifications shown by the app, and the local notifications the game schedules. Scheduled
 * local notifications are kept in preferences until published, so a reboot can re-arm them.
 */
public class NotificationUtils {
    public static final String ACTION_NOTIFICATION = "com.jalriria.showstar.NOTIFICATION";
    public static final String ACTION_PUBLISH = "com.jalriria.showstar.PUBLISH";

    /**
     * A file separate from the main preferences, so getAll() in parseNotifications returns only
     * notification entries.
     */
    private static final String PREF_LOCAL_NOTIFICATIONS = AppResource.getPreferenceName() + ".local_notifications";

    /**
     * Posts a notification whose tap sends ACTION_NOTIFICATION with the extras to ShakerReceiver.
     */
    public static void displayPushNotification(Context context, String title, String message, Bitmap largeIcon, int id, Bundle extras) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same id replaces the notification already shown.
        notificationManager.notify(id, buildNotification(context, title, message, largeIcon, id, extras));
    }

    /**
     * Called by the game: shows the notification delaySeconds from now, also after a reboot.
     */
    public static void scheduleLocalNotification(String name, String title, String message, int id, long delaySeconds) {
        Context context = ShakerApplication.get();
        JSONObject entry = new JSONObject();
        try {
            entry.put("id", id);
            entry.put("title", title);
            entry.put("message", message);
            // fire_at holds wall-clock milliseconds: a delaySeconds of 60 at time T gives T +
            // 60000. delaySeconds is a long, so the product is computed in long arithmetic.
            entry.put("fire_at", System.currentTimeMillis() + delaySeconds * 1000);
        } catch (JSONException e) {
            // Rethrown unchecked, so the game's caller does not have to declare JSONException.
            throw new IllegalArgumentException(e);
        }
        // Storing under name means that scheduling the same name again overwrites the earlier
        // entry. The entry is saved before arm runs, so a later parseNotifications can re-arm it.
        getLocalNotifications(context).edit().putString(name, entry.toString()).apply();
        arm(context, name, entry);
    }

    public static void removeNotificationFromPrefs(Context context, String name) {
        // This only forgets the stored entry and never cancels an alarm that is already set.
        getLocalNotifications(context).edit().remove(name).apply();
    }

    /**
     * Re-arms every stored local notification (alarms do not survive a reboot); one already due
     * is published at once.
     */
    public static void parseNotifications(Context context) {
        // Every value here is expected to be the JSON text that scheduleLocalNotification wrote.
        for (Map.Entry<String, ?> stored : getLocalNotifications(context).getAll().entrySet()) {
            try {
                arm(context, stored.getKey(), new JSONObject((String) stored.getValue()));
            } catch (JSONException | ClassCastException e) {
                Timber.e(e, "Dropping unreadable local notification %s", stored.getKey());
                removeNotificationFromPrefs(context, stored.getKey());
            }
        }
    }

    private static SharedPreferences getLocalNotifications(Context context) {
        return context.getSharedPreferences(PREF_LOCAL_NOTIFICATIONS, Context.MODE_PRIVATE);
    }

    private static void arm(Context context, String name, JSONObject entry) {
        // The opt getters return 0 for a missing number. A missing fire_at therefore gives time 0,
        // which is already past, and the alarm goes off at once.
        int id = entry.optInt("id");
        // The notification is built now and travels inside the intent. It has no large icon and
        // empty extras, so its tap intent carries no extras either.
        Notification notification = buildNotification(context, entry.optString("title"), entry.optString("message"), null, id, new Bundle());
        Intent publish = new Intent(context, ShakerReceiver.class)
                .setAction(ACTION_PUBLISH)
                .putExtra("notification_name", name)
                .putExtra("notification", notification)
                .putExtra("notification-id", id);
        // The id is the request code, so entries with the same id share one PendingIntent.
        // FLAG_UPDATE_CURRENT swaps in the newest extras, and the new alarm replaces the earlier
        // one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, publish, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes fire_at as wall-clock time and wakes the device. On newer Android
        // versions set() is inexact, so delivery can come later than asked.
        alarmManager.set(AlarmManager.RTC_WAKEUP, entry.optLong("fire_at"), pendingIntent);
    }

    private static Notification buildNotification(Context context, String title, String message, Bitmap largeIcon, int id, Bundle extras) {
        String channelId = context.getString(AppResource.string.default_notification_channel_id());
        // The raw notification sound as an android.resource URI. It is set on the channel on O and
        // later, and on the builder before O.
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + AppResource.raw.notification());
        Notification.Builder builder;
        // From O on, sound and importance belong to the channel, so the channel is created on
        // every build. Creating an existing channel again does not change its sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context, channelId, sound);
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context).setSound(sound);
        }

        Intent tap = new Intent(context, ShakerReceiver.class).setAction(ACTION_NOTIFICATION).putExtras(extras);
        // The request code is the notification id, so each id has its own tap PendingIntent, and a
        // later notification with the same id replaces its extras.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, tap, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setSmallIcon(AppResource.drawable.notification())
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        return builder.build();
    }

    private static void createChannel(Context context, String channelId, Uri sound) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String groupId = context.getString(AppResource.string.NOTIFICATIONS_BONUSES_GROUP_NAME());
        // The group id is used both as the id and as the name of the group.
        notificationManager.createNotificationChannelGroup(ApiModelHelper.createNotificationChannelGroup(groupId, groupId));

        android.app.NotificationChannel channel = ApiModelHelper.createNotificationChannel(channelId,
                context.getString(AppResource.string.NOTIFICATIONS_BONUSES_CHANNEL_NAME()), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(context.getString(AppResource.string.NOTIFICATIONS_BONUSES_CHANNEL_DESCRIPTION()));
        channel.setGroup(groupId);
        // USAGE_NOTIFICATION makes the channel's sound play as a notification sound.
        channel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        notificationManager.createNotificationChannel(channel);
    }
}
