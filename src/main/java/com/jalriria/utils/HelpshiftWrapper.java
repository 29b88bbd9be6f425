package com.jalriria.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.helpshift.Helpshift;
import com.helpshift.HelpshiftAuthenticationFailureReason;
import com.helpshift.HelpshiftEventsListener;
import com.helpshift.UnsupportedOSVersionException;
import com.jalriria.AppResource;
import com.jalriria.ShakerApplication;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class HelpshiftWrapper {
    // Call to login to Helpshift with the given user id and user name
    public static void login(String jalriRiaId, String deviceSerialNumber) {
        Timber.d("Helpshift initialize for %s %s", deviceSerialNumber, jalriRiaId);

        Map<String, String> userMetaData = new HashMap<>();
        userMetaData.put("userId", jalriRiaId);
        userMetaData.put("userName", deviceSerialNumber);
        Helpshift.login(userMetaData);
    }

    // Call during onCreate or onResume on an Activity
    public static void initializeSDK(Activity activity) {
        Timber.d("Helpshift initializeSDK");

        String domain = activity.getString(AppResource.string.helpshift_domain());
        String appId = activity.getString(AppResource.string.helpshift_app_id_android());

        // Configuration
        Map<String, Object> configs = new HashMap<>();
        configs.put("enableInAppNotification", true); // Property : To allow in-app notifications
        configs.put("screenOrientation", ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT); // Property : Screen Orientation used in screens launched by Helpshift
        configs.put("notificationIcon", AppResource.drawable.notification()); // Property : Notification Icon

        try {
            // install must come before setting the listener and requesting the unread count below.
            Helpshift.install(ShakerApplication.get(), appId, domain, configs);
            Helpshift.setHelpshiftEventsListener(new HelpshiftEventsListener() {
                @Override
                public void onEventOccurred(String eventName, Map<String, Object> data) {
                    // Expects data to hold an Integer count and a non-null Boolean fromCache. Both
                    // are unboxed, so a missing value throws.
                    if ("receivedUnreadMessageCount".equals(eventName)) {
                        int count = (int)data.get("count");
                        Boolean fromCache = (Boolean)data.get("fromCache");

                        Timber.d("Notification local: %b, server: %b, count: %d", fromCache, !fromCache, count);

                        if (count > 0) {
                            // Call C++ side, to check if conditions are appropriate to display the notification icon.
                            Timber.i("Helpshift - showSupportNotificationPopup");
                            HelpshiftWrapper.showSupportNotificationPopup();
                        }
                    }

                }

                @Override
                public void onUserAuthenticationFailure(HelpshiftAuthenticationFailureReason reason) {
                    Timber.e("Helpshift authentication failed. Reason: %s", reason);
                    // Turns the support icon off on the native side after authentication fails.
                    setInitialized(false);
                }
            });
            // The answer arrives through the receivedUnreadMessageCount event handled above.
            Helpshift.requestUnreadMessageCount(true);
            Timber.d("Helpshift initialized");
            setInitialized(true);
        } catch (UnsupportedOSVersionException e) {
            Timber.e(e, "invalid install credentials.");
            setInitialized(false);
        }
    }

    // Call to the C++ side, to check if the Support Icon can be displayed.  Necessary because there
    // are other conditions which may need to be checked, before the icon is displayed.
    public static native void showSupportNotificationPopup();

    // Call to enable or disable the Support Icon.
    public static native void setInitialized(boolean isInitialized);


    /**
     * Each customFields value must be a two-element array of type then value. A "date" value must
     * be the decimal string of a long, or parseLong throws NumberFormatException.
     */
    public static void openDialog(Activity activity, HashMap<String, Object> metaData, HashMap<String, String[]> customFields, String[] tags)
    {
        Map<String, Map<String, Object>> helpshiftCustomFields = new HashMap<>();

        for (String key: customFields.keySet()) {
            Map<String, Object> nestedData = new HashMap<>();

            String[] value = customFields.get(key);
            String valueType = value[0];

            nestedData.put("type", valueType);

            String _value = value[1];
            if(valueType.equals("date")){
                nestedData.put("value", Long.parseLong(_value));
            }else{
                nestedData.put("value", _value);
            }
            helpshiftCustomFields.put(key, nestedData);
        }

        // Tags are added to the caller's metaData map as well as to configs.
        metaData.put("tags", tags);

        Map<String, Object> configs = new HashMap<>();
        configs.put("customMetadata", metaData);
        configs.put("tags", tags);
        configs.put("customIssueFields", helpshiftCustomFields);

        Helpshift.showFAQs(activity, configs);
    }

    public static void openSingleFAQ(Activity activity, String publishId) {
        Helpshift.showSingleFAQ(activity, publishId, new HashMap<String, Object>());
    }
}
