/*
 * Follows push and local notifications through the app: ShakerMessagingService, ShakerReceiver,
 * NotificationUtils and the hand-off of notification extras to PlayLinkSDK. A stub backend,
 * started once for the whole class, records requests that tests count by path and body field.
 * Engine calls are read from Engine.calls, and notifications and alarms from Robolectric shadows.
 * Because the backend lives for the whole class, coupons and recorded requests carry over between
 * tests, and the counts assume what earlier steps sent.
 */
package com.jalriria.messaging;

import static com.jalriria.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.jalriria.AppTestCase;
import com.jalriria.ShakerApplication;
import com.jalriria.ShakerGameActivity;
import com.jalriria.playlinksdk.PlayLinkSDK;
import com.jalriria.playlinksdk.system.domain_logic.notifications.PSDomainLogicNotificationsImpl;
import com.jalriria.shadows.Engine;
import com.jalriria.shadows.ShadowFirebaseCrashlytics;
import com.jalriria.utils.NotificationUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class MessagingTest extends AppTestCase {
    @BeforeClass
    public static void startAcceptingBackend() throws Exception {
        // Started with the secret the app signs in with, so PlayLink activation succeeds.
        startBackend(PLAYLINK_SECRET);
    }

    /**
     * Shadow of the app's notification manager, used to count posted notifications and look them
     * up by id.
     */
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) ShakerApplication.get().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void pushTokenFailureIsReportedAndANewTokenReachesTheEngineAndPlayLink() {
        Robolectric.buildActivity(ShakerGameActivity.class).setup();
        // The report call is repeated inside the wait until the failed token fetch has been
        // recorded and reported to the engine.
        waitFor("token failure report", () -> {
            MessagingUtils.reportIfFailedToGetToken();
            return Engine.received("reportAnalytics(error, error, notif_init_error, {error_msg=Get token failed})");
        });

        // A non-null coupon module is taken as a sign that PlayLink has activated, which the push
        // registration below relies on.
        waitFor("PlayLink activation", () -> PlayLinkSDK.coupon() != null);
        // The token reaches the engine at once, and the backend's push/register later, together
        // with the sender id.
        Robolectric.buildService(ShakerMessagingService.class).create().get().onNewToken("fcm-token-7");
        assertTrue(Engine.received("setDeviceToken(fcm-token-7)"));
        waitFor("push registration", () -> backend.received().stream().anyMatch(request ->
                request.get("path").getAsString().equals("push/register")
                        && request.getAsJsonObject("body").get("token").getAsString().equals("fcm-token-7")
                        && request.getAsJsonObject("body").get("sender_id").getAsString().equals("123456789012")));
    }

    /**
     * Counts recorded requests to path whose body has key equal to value; bodies without the key
     * are skipped.
     */
    private static long backendCalls(String path, String key, String value) {
        return backend.received().stream().filter(request -> request.get("path").getAsString().equals(path)
                && request.getAsJsonObject("body").has(key)
                && request.getAsJsonObject("body").get(key).getAsString().equals(value)).count();
    }

    @Test
    public void gameOpenedFromAPlayLinkNotificationHandsItToPlayLinkOnceSignedIn() {
        backend.addCoupon("PUSH-5", "Gems", 5);
        // The coupon module is still absent, so the notification extras must be held until sign-in
        // finishes.
        assertNull("the game opens from closed, before PlayLink is signed in", PlayLinkSDK.coupon());
        // The first launch carries notification n-17 and coupon PUSH-5.
        Robolectric.buildActivity(ShakerGameActivity.class, new Intent(ShakerApplication.get(), ShakerGameActivity.class)
                .putExtra(PSDomainLogicNotificationsImpl.EXTRA_NOTIFICATION_ID, "n-17")
                .putExtra(PSDomainLogicNotificationsImpl.EXTRA_COUPON_ID, "PUSH-5")).setup();
        waitFor("coupon redeemed", () -> Engine.calls.stream().anyMatch(call -> call.startsWith("onCouponSuccessNative(")
                && call.contains("PUSH-5") && call.endsWith("[{\"name\":\"Gems\",\"amount\":5}])")));

        // A plain launch, then one carrying only n-18, which the already running game must report.
        Robolectric.buildActivity(ShakerGameActivity.class).setup();
        Robolectric.buildActivity(ShakerGameActivity.class, new Intent(ShakerApplication.get(), ShakerGameActivity.class)
                .putExtra(PSDomainLogicNotificationsImpl.EXTRA_NOTIFICATION_ID, "n-18")).setup();
        waitFor("notification report of the running game", () -> backendCalls("bi/events", "notification_id", "n-18") == 1);
        // Each notification id is reported exactly once and the coupon is fetched once, so the
        // later launches did not replay n-17.
        assertEquals(1, backendCalls("bi/events", "notification_id", "n-17"));
        assertEquals(1, backendCalls("coupons/get", "coupon_id", "PUSH-5"));
        assertEquals(2, backendCalls("bi/events", "action", "notification_received"));
        assertEquals(1, Engine.calls.stream().filter(call -> call.startsWith("onCouponSuccessNative(")).count());
    }

    @Test
    public void pushMessageIsShownUnlessPlayLinkOwnsIt() {
        ShakerMessagingService service = Robolectric.buildService(ShakerMessagingService.class).create().get();
        // "_ab" = "true" marks a message PlayLink owns: nothing is posted and nothing is recorded
        // as an exception.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("_ab", "true").addData("message", "for PlayLink").build());
        assertEquals(0, notifications().size());
        assertTrue(ShadowFirebaseCrashlytics.exceptions.isEmpty());

        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("title", "Bonus").addData("message", "Spin now")
                .addData("agency", "ag").addData("adSetName", "set").addData("campaign", "camp").build());
        // The notification id is the message text's hashCode.
        Notification notification = notifications().getNotification("Spin now".hashCode());
        assertEquals("Bonus", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Spin now", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping sends ACTION_NOTIFICATION, with campaign and adSetName copied under
        // notification_-prefixed extras.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationUtils.ACTION_NOTIFICATION, tap.getAction());
        assertEquals("camp", tap.getStringExtra("notification_campaign"));
        assertEquals("set", tap.getStringExtra("notification_adSetName"));
        // Every other remote message is recorded as an exception with this message.
        assertEquals("non_playlink_remote_message", ShadowFirebaseCrashlytics.exceptions.get(0).getMessage());
    }

    @Test
    public void tappingANotificationOpensTheGameOnlyWhenItIsNotActive() {
        ShakerApplication app = ShakerApplication.get();
        Intent tap = new Intent(NotificationUtils.ACTION_NOTIFICATION).putExtra("notification_campaign", "camp");
        // No game activity exists yet, so the receiver starts ShakerGameActivity and forwards the
        // extras.
        new ShakerReceiver().onReceive(app, tap);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShakerGameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("camp", started.getStringExtra("notification_campaign"));

        // Once an activity has been set up, the same tap starts nothing.
        Robolectric.buildActivity(ShakerGameActivity.class).setup();
        new ShakerReceiver().onReceive(app, new Intent(NotificationUtils.ACTION_NOTIFICATION));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void localNotificationIsPublishedOnceAndReArmedAfterBoot() {
        ShakerApplication app = ShakerApplication.get();
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        // Entry "daily" is stored and armed as an alarm, with 17 as its notification id.
        NotificationUtils.scheduleLocalNotification("daily", "Daily bonus", "Come back", 17, 3600);
        PendingIntent operation = alarms.getNextScheduledAlarm().operation;
        Intent publish = shadowOf(operation).getSavedIntent();

        // Copies of the saved publish intent, each missing one required extra.
        Intent withoutName = new Intent(publish);
        withoutName.removeExtra("notification_name");
        new ShakerReceiver().onReceive(app, withoutName);
        Intent withoutNotification = new Intent(publish);
        withoutNotification.removeExtra("notification");
        new ShakerReceiver().onReceive(app, withoutNotification);
        assertEquals("a publish without a name or notification is refused", 0, notifications().size());
        // The alarm is cancelled so the boot check shows only what the receiver re-arms from its
        // store.
        alarmManager.cancel(operation);
        new ShakerReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The refused publishes left the stored entry in place.
        assertNotNull("the entry stayed and is re-armed after boot", alarms.getNextScheduledAlarm());

        // The complete intent posts notification 17 with its text.
        new ShakerReceiver().onReceive(app, publish);
        assertEquals("Come back", notifications().getNotification(17).extras.getString(Notification.EXTRA_TEXT));
        alarmManager.cancel(operation);
        new ShakerReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // After a successful publish, boot re-arms nothing.
        assertNull("published notifications leave the store", alarms.getNextScheduledAlarm());
        assertFalse(notifications().getNotificationChannels().isEmpty());
    }
}
