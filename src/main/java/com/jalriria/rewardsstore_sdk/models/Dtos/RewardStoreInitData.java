package com.jalriria.rewardsstore_sdk.models.Dtos;

import android.app.Activity;

import com.jalriria.rewardsstore_sdk.RewardsCallback;

/**
 * What the store starts with. Empty strings are left out; a non-empty storeUrl replaces the store
 * address the app configures.
 */
public class RewardStoreInitData {
    public final Activity activity;
    public final String token;
    public final RewardsCallback callback;
    public final String locale;
    public final String storeUrl;
    public final String deviceId;
    public final String appVersion;
    public final long playerId;
    /** true: the page loads hidden until ShowStoreFromPreload; false: it shows once loaded */
    public final boolean preload;
    public final String country;
    public final String currency;
    /** true: the store also tells the user of its errors in an alert */
    public final boolean showAlerts;

    public RewardStoreInitData(Activity activity, String token, RewardsCallback callback, String locale, String storeUrl,
                               String deviceId, String appVersion, long playerId, boolean preload, String country,
                               String currency, boolean showAlerts) {
        this.activity = activity;
        this.token = token;
        this.callback = callback;
        this.locale = locale;
        this.storeUrl = storeUrl;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.playerId = playerId;
        this.preload = preload;
        this.country = country;
        this.currency = currency;
        this.showAlerts = showAlerts;
    }
}
