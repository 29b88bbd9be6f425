/*
 * Immutable holder of the Activity, token, callback, locale and player id that RewardsStore reads
 * when starting.
 */
package com.jalriria.rewardsstore_sdk.models.Dtos;

import android.app.Activity;

import com.jalriria.rewardsstore_sdk.RewardsCallback;

/**
 * What the store starts with. The app passes empty strings for the store address, device id, app
 * version, country and currency, and true for preload and alerts: this store uses none of those,
 * always preloads hidden until ShowStoreFromPreload and shows its errors in an alert.
 */
public class RewardStoreInitData {
    /**
     * Hosts the store's views and the alert dialogs, and gives access to the manifest holding the
     * page address.
     */
    public final Activity activity;
    public final String token;
    public final RewardsCallback callback;
    public final String locale;
    /**
     * Must be above 0 or StartStore stops with an error; it is also sent to the page as player_id.
     */
    public final long playerId;

    public RewardStoreInitData(Activity activity, String token, RewardsCallback callback, String locale, String storeUrl,
                               String deviceId, String appVersion, long playerId, boolean preload, String country,
                               String currency, boolean showAlerts) {
        this.activity = activity;
        this.token = token;
        this.callback = callback;
        this.locale = locale;
        this.playerId = playerId;
    }
}
