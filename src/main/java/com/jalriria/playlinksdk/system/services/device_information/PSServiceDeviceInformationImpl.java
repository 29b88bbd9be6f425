package com.jalriria.playlinksdk.system.services.device_information;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Pair;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.jalriria.playlinksdk.system.utilities.DispatchHandler;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

/**
 * Reads device facts from Build, Settings.Secure, TelephonyManager and Google Play Services.
 */
public class PSServiceDeviceInformationImpl implements PSServiceDeviceInformation {
    private static final String TAG = PSServiceDeviceInformationImpl.class.getSimpleName();
    public Context mContext;
    public NotificationManagerCompat mNotificationManager;
    public DispatchHandler mDispatchHandler;
    /**
     * Filled asynchronously by prepareAdvertisingId.
     */
    public volatile String mAdvertisingId;


    public PSServiceDeviceInformationImpl(Context androidContext) {
        mContext = androidContext;
        mNotificationManager = NotificationManagerCompat.from(androidContext);
        mDispatchHandler = new DispatchHandler();
    }

    /**
     * Returns Advertising ID
     * @return Advertising ID string
     */
    @Override
    public String getAdvertisingId() {
        // Returns null until the prepareAdvertisingId thread has finished, and stays null if that
        // call failed or never ran. It does not wait.
        return mAdvertisingId;
    }

    /**
     * Collects Android Id
     * @return Returns A 64-bit number (as a hex string) that is randomly generated on the device's first boot and should remain constant
     * for the lifetime of the device. ( But note that if the device is factory reset, the value may change ).
     * The value may change if a factory reset is performed on the device
     */
    @Override
    public String getAndroidId() {
        String androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID yields a fresh random UUID, so in that case every call returns a
        // different value.
        if (androidId == null) return UUID.randomUUID().toString();
        return androidId;
    }

    /**
     * Collects OS Version
     * @return string with the SDK level and the release version
     */
    @Override
    public String getAndroidOSVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        // Example: SDK 33 with release "13" gives "Android version: 33 (13)".
        return ("Android version: " + sdkVersion + " (" + release + ")");
    }

    /**
     * Getting current instance of context of this class
     */
    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * Collects current Country Data
     * @return string value of device country
     */
    @Override
    public String getCountry() {
        String countryCodes = getDeviceCountryCode();
        System.out.println(countryCodes);
        if (countryCodes == null || countryCodes.isEmpty()) {
            return "";
        }
        // Example: network ISO "us" gives Locale("", "us").getDisplayName(), which is "United
        // States" in an English default locale. The name is localized to the device's default
        // locale. A null or empty code yields "".
        return new Locale("", countryCodes).getDisplayName();
    }


    /**
     * Device Brand Data
     * @return string value of device brand
     */
    @Override
    public String getDeviceBrand() {
        return Build.BRAND;
    }


    /**
     *  Device Carrier Data
     * @return string value of device mobile carrier e.g. Globe
     */
    @Override
    public String getDeviceCarrier() {
        TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperatorName();
    }

    /**
     *  Device Country Code Data
     * @return string value of device country code
     */
    @Override
    public String getDeviceCountryCode() {
        TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // This is the country of the registered network, not the SIM. It can be empty when no
        // network is registered.
        return manager.getNetworkCountryIso();
    }

    /**
     * Returns Build ID
     * @return the build ID string.
     */
    @Override
    public String getDeviceId() {
        return Build.ID;
    }

    /**
     * Returns Device Model
     * @return string value of device model.
     */
    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

        /**
         * Collects current Device OS name
         * @return "FireOS" on Amazon Fire devices, otherwise "Android"
         */
    @Override
    public String getDeviceOsName() {
        String osName = "";
        if (isRunningOnAmazonOS()) {
            osName = "FireOS";
        } else {
            osName = "Android";
        }
        return osName;
    }

    /**
     * Returns Device Type
     * @return device model and product name.
     */
    @Override
    public String getDeviceType() {
        // Format is "<MODEL>-<PRODUCT>".
        return Build.MODEL + "-" + Build.PRODUCT;
    }

    /**
     * Returns Game Client Version
     * @return string value of game client's version.
     */
    @Override
    public String getGameClientVersion() {
        String versionName = "";
        try {
            // Returns "" if the package lookup fails. It may also return null if the manifest
            // declares no versionName.
            versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns the Android ID
     * @return string value of the device's Android ID.
     */
    @Override
    public String getIdentifierForVendor() {
        // Unlike getAndroidId, this has no fallback and can return null.
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * On Android devices , this will return BOARD.
     * Returns Device Vendor ID
     * @return string value of device vendor ID.
     */
    @Override
    public String getVendorId() {
        return Build.BOARD;
    }

    /**
     * Returns the module version.
     */
    @Override
    public String getVersion() {
        return "1.4.0.2114";
    }

    /**
     * Indicates if the player enabled push notifications on the device.
     * @return bool value of push notification status of device.
     */
    @Override
    public boolean isPushNotificationsEnabled() {
        // Reflects the app-level notification toggle for this package.
        return getNotificationManager().areNotificationsEnabled();
    }

    @Override
    public boolean isAdvertisingTrackingEnabled(){
        // The list carries the result out of the runnable. It is read right after the dispatch
        // call, so this relies on that call having run the runnable to completion.
        ArrayList<Pair<String, Boolean>> info = new ArrayList<>();
        mDispatchHandler.syncDispatchToBackground(new Runnable() {
            @Override
            public void run() {
                Context appContext = getContext();
                try {
                    Pair<String, Boolean> result = getGooglePlayServicesAdvertisingID(appContext);
                    if (result != null) {
                        info.add(result);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Unable to collect advertising ID from Google Play Services.", e);
                }
                try {
                    // The Amazon setting is consulted only when Play Services produced no result,
                    // whether through an exception or a null.
                    if (info.isEmpty() && isRunningOnAmazonOS()) {
                        Pair<String, Boolean> result = getAmazonFireAdvertisingID(appContext);
                        if (result != null) {
                            info.add(result);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Unable to collect advertising ID from Amazon Fire OS.", e);
                }
            }
        });
        if (!info.isEmpty()) {
            // second is true only when tracking is not limited. When no source produced a result,
            // the method returns false.
            return info.get(0).second;
        } else {
            Log.d(TAG, "Unable to collect advertising ID from Amazon Fire OS and Google Play Services.");
        }
        return false;
    }

    /**
     * Returns Notification Manager
     * @return notification manager of the device.
     */
    private NotificationManagerCompat getNotificationManager(){
        return mNotificationManager;
    }

    /**
     * Check if the os is amazonOS
     * @return bool of true or false,
     */
    @Override
    public boolean isRunningOnAmazonOS() {
        if (Build.MANUFACTURER.equals("Amazon") &&
                (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF"))) {
            return true;
        }
        return false;
    }

    private Pair<String, Boolean> getAmazonFireAdvertisingID(Context appContext)
            throws Settings.SettingNotFoundException {
        ContentResolver cr = appContext.getContentResolver();
        // Throws SettingNotFoundException when the key is absent. The caller catches it, and that
        // is treated as no result. A value of 0 means tracking is not limited.
        int isLATEnabled = Settings.Secure.getInt(cr, "limit_ad_tracking");
        if (isLATEnabled == 0) {
            String advertisingId = Settings.Secure.getString(cr, "advertising_id");
            return Pair.create(advertisingId, true);
        }
        Log.d(TAG, "Not collecting advertising ID because limit_ad_tracking (Amazon Fire OS) is true.");
        // When tracking is limited, the ID is null and the flag is false.
        return Pair.create(null, false);
    }

    private Pair<String, Boolean> getGooglePlayServicesAdvertisingID(Context appContext)
            throws
            ClassNotFoundException,
            NoSuchMethodException,
            IllegalAccessException,
            InvocationTargetException
    {
        Class<?> adInfoClazz = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        Method getAdvertisingIdInfoMethod = adInfoClazz.getMethod("getAdvertisingIdInfo", Context.class);
        // The target is static, so invoke takes null as its receiver. getAdvertisingIdInfo blocks,
        // so this must run off the main thread.
        Object adInfo = getAdvertisingIdInfoMethod.invoke(null, appContext);
        Method isLimitAdTrackingEnabledMethod = adInfo.getClass().getMethod("isLimitAdTrackingEnabled");
        boolean isLimitAdTrackingEnabled = (Boolean) isLimitAdTrackingEnabledMethod.invoke(adInfo);
        if (!isLimitAdTrackingEnabled) {
            Method getIdMethod = adInfo.getClass().getMethod("getId");
            String advertisingId = (String) getIdMethod.invoke(adInfo);
            return Pair.create(advertisingId, true);
        }
        Log.d(TAG, "Not collecting advertising ID because isLimitAdTrackingEnabled (Google Play Services) is true.");
        return Pair.create(null, false);
    }


    /**
     * Uses Google Play Services to prepare Advertising id used for GMS related needs
     */
    @Override
    public void prepareAdvertisingId(Context applicationContext) {
        // A null context is a no-op, and the stored ID is left unchanged.
        if (applicationContext == null) return;
        // A separate thread is used because getAdvertisingIdInfo blocks and may not run on the
        // main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo =
                            AdvertisingIdClient.getAdvertisingIdInfo(applicationContext);
                    // A null Info stores null. On an exception, the previously stored value is
                    // kept.
                    mAdvertisingId = (adInfo != null ? adInfo.getId() : null);
                } catch (IOException | GooglePlayServicesRepairableException
                        | GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
            }}.start();
    }

}
