/*
 * Contract for the device facts the SDK reports: identifiers, operating system, brand and model,
 * country and carrier, app version, and flags for push, ad tracking and the operating system
 * variant. Callers also reach the Android Context through it, and prepareAdvertisingId is handed
 * the application context.
 */
package com.jalriria.playlinksdk.system.services.device_information;

import android.content.Context;

/**
 * Facts about the device that the SDK reports with its events.
 */
public interface PSServiceDeviceInformation {
    String getAdvertisingId();

    String getAndroidId();

    String getAndroidOSVersion();

    Context getContext();

    String getCountry();

    String getDeviceBrand();

    String getDeviceCarrier();

    String getDeviceCountryCode();

    String getDeviceId();

    String getDeviceModel();

    String getDeviceOsName();

    String getDeviceType();

    String getGameClientVersion();

    String getIdentifierForVendor();

    String getVendorId();

    String getVersion();

    boolean isPushNotificationsEnabled();

    boolean isAdvertisingTrackingEnabled();

    boolean isRunningOnAmazonOS();

    void prepareAdvertisingId(Context applicationContext);
}
