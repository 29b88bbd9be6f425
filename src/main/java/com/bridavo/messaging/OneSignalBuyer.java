/*
 * Sets up the OneSignal push SDK with the develop or production app id, forwards user attributes
 * to it as tags, and turns opened notifications into campaign data for native code. init must run
 * first so that the opened-notification handler is registered. sendUserTrackEvent takes the
 * external id, purchase sum, email and birthday out of the tag map, derives the birth month and
 * week when they are absent, then sends each remaining entry as a separate tag. When a
 * notification is opened, its extra payload fields are copied into a Bundle, and the campaign and
 * ad set values from it (or "NA" when absent) go to setPushNotificationDataOneSignal.
 */
package com.bridavo.messaging;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.onesignal.OneSignalHelper;
import com.bridavo.AppResource;
import com.bridavo.crashlytics.Crashlytics;
import com.bridavo.utils.Utils;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Holder for OneSignal SDK
 */
public class OneSignalBuyer {
    /**
     * Sent in place of the campaign or ad set when the opened notification's data has no such key.
     */
    private static final String ONESIGNAL_NOT_AVAILABLE = "NA";
    private static final String ONESIGNAL_AGENCY = "one_signal";
    private static final String NOTIFICATION_KEY_CAMPAIGN = "cmpn";
    private static final String NOTIFICATION_KEY_ADSET = "adSetName";

    private static final String USER_ID = "user_id";
    private static final String USER_EMAIL = "email";
    private static final String USER_BIRTHDAY = "birthday";
    private static final String USER_BIRTHDAY_MONTH = "birth_date_month";
    private static final String USER_BIRTHDAY_WEEK = "birth_date_week";
    private static final String USER_PURCHASE_SUM = "ps";

    /**
     *  Initializes OneSignal and handles notifications:
     *  - On notifications opened
     */
    public static void init(Context context) {
        String onesignalDevelopAppId = context.getString(AppResource.string.onesignal_develop_app_id());
        String onesignalProductionAppId = context.getString(AppResource.string.onesignal_prod_app_id());

        // Develop builds use the develop app id and every other build uses the production one; the
        // handler passed here is the only route into processNotification.
        OneSignal.init(context, "str:REMOTE", !Utils.isDevelopVersion() ? onesignalProductionAppId : onesignalDevelopAppId, new Scene53NotificationOpenedHandler(), null);
        OneSignal.setInFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        OneSignal.setLocationShared(false);
        // Registers a callback only to log the OneSignal id once it is known; the id returned by
        // this call is discarded.
        OneSignalHelper.getUserId(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String oneSignalId, String pushToken) {
                Timber.v("OneSignal id=%s", oneSignalId);
            }
        });
    }

    public static void sendUserTrackEvent(Map<String, String> tags) {
        Timber.v("sendUserTrackEvent %s", tags);
        // The external id is read with get, not remove, so user_id stays in the map and is also
        // sent later as an ordinary tag.
        OneSignal.setExternalUserId(tags.get(USER_ID));

        // remove mutates the caller's map, which keeps these keys from being sent a second time by
        // sendTags.
        String spent = tags.remove(USER_PURCHASE_SUM);
        sendPurchasesSum(spent);

        String email = tags.remove(USER_EMAIL);
        if (email != null) {
            OneSignal.setEmail(email);
        }

        String birthday = tags.remove(USER_BIRTHDAY);
        if (!TextUtils.isEmpty(birthday)) {

            String birthMonth = tags.get(USER_BIRTHDAY_MONTH);
            String birthWeek = tags.get(USER_BIRTHDAY_WEEK);

            // If some buyer didnt initialize his birth date month and week, but gave the birthDate
            // We will make it for him
            if (TextUtils.isEmpty(birthMonth) || TextUtils.isEmpty(birthWeek)) {
                try {
                    // The birthday is read as epoch milliseconds; a non-numeric value skips the
                    // derivation and leaves the map as it was.
                    long millis = Long.parseLong(birthday);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(millis);

                    // Calendar months start at 0, hence the +1: a March date gives MONTH 2 and the
                    // tag "3". Both month and week are overwritten even if only one was missing,
                    // and the week follows the default locale's rules.
                    tags.put(USER_BIRTHDAY_MONTH, Integer.toString(calendar.get(Calendar.MONTH) + 1));
                    tags.put(USER_BIRTHDAY_WEEK, Integer.toString(calendar.get(Calendar.WEEK_OF_YEAR)));

                } catch (NumberFormatException ignored) {
                }
            }
        }

        sendTags(tags);
    }

    private static void sendPurchasesSum(String spent) {
        OneSignal.sendTag(USER_PURCHASE_SUM, spent);
    }

    public static void sendTag(String key, String value) {
        OneSignal.sendTag(key, value);
    }

    /**
     * Send user data tags to OneSignal
     * @param tags map of tags to send
     */
    private static void sendTags(Map<String, String> tags) {
        if (tags == null || tags.isEmpty()) {
            return;
        }

        for (String tagName : tags.keySet()) {
            sendTag(tagName, tags.get(tagName));
        }
    }

    //
    // Notifications
    //

    private static class Scene53NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult openResult) {
            OSNotification notification = openResult.notification;
            if (notification == null) {
                return;
            }

            Bundle notificationData = new Bundle();
            // These fixed entries go in first, so a payload key with the same name replaces them.
            notificationData.putBoolean("notification_notify", true);
            notificationData.putString("notification_type", "pushNotif");
            OSNotificationPayload payload = notification.payload;

            if (payload != null) {
                Crashlytics.setCustomValue("openUrl", payload.launchURL);

                JSONObject payloadJson = payload.additionalData;
                if (payloadJson != null) {
                    for (Iterator<String> it = payloadJson.keys(); it.hasNext(); ) {
                        String key = it.next();
                        try {
                            // Each additional-data value is stored as a string; a key that
                            // getString rejects is logged and skipped, and the rest are still
                            // copied.
                            notificationData.putString(key, payloadJson.getString(key));
                        } catch (JSONException e) {
                            Timber.e(e);
                        }
                    }
                }
            }

            processNotification(notificationData);
        }
    }

    private static void processNotification(Bundle intentExtras) {
        boolean hasCmpn = intentExtras.containsKey(NOTIFICATION_KEY_CAMPAIGN);
        boolean hasAdSet = intentExtras.containsKey(NOTIFICATION_KEY_ADSET);

        String adSet = hasAdSet ? intentExtras.getString(NOTIFICATION_KEY_ADSET) : ONESIGNAL_NOT_AVAILABLE;
        String cmpn = hasCmpn ? intentExtras.getString(NOTIFICATION_KEY_CAMPAIGN) : ONESIGNAL_NOT_AVAILABLE;

        setPushNotificationDataOneSignal(ONESIGNAL_AGENCY, cmpn, adSet);
    }

    public static String getUserId() {
        // A null handler skips registration, so this only returns the id OneSignal currently
        // holds.
        return OneSignalHelper.getUserId(null);
    }



    /**
     * Implemented in native code; receives the agency name plus the campaign and ad set of the
     * opened notification.
     */
    private static native void setPushNotificationDataOneSignal(String agency, String cmpn, String adSet);
}
