/*
 * Receives the rewards store SDK's callbacks and logs each one. It forwards loyalty updates, state
 * changes and store closing to native methods, and reports analytics events under "rewardsStore"
 * for an error, the balance and the VIP level. A close whose title asks for Facebook or Apple
 * social login first closes the store through RewardsStoreSDKWrapper with a one-second delayed
 * dispose, then hands over to native code.
 */
package com.jalriria.rewardsStore;

import android.util.Log;

import androidx.collection.ArrayMap;

import com.jalriria.rewardsstore_sdk.RewardsCallback;
import com.jalriria.utils.Utils;

public class RewardsCallbackHandler implements RewardsCallback {

    private static final String TAG = "RewardsStoreCallback";

    private native void updateLoyaltyPoints();
    private native void handleStateChange(String storeState);
    private native void handleSocialLogin(String title, String message, boolean socialAuthRequired);

    @Override
    public void onLoyaltyError(String errorMessage) {
        Log.e(TAG, "onLoyaltyError callback, error = " + errorMessage);
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        // A null message is reported as an empty string, while the log line above shows it as
        // "null".
        params.put("error", (errorMessage != null) ? errorMessage : "");
        Utils.reportAnalytics("rewardsStore", "rewardsStore", "onLoyaltyError", params);
    }

    @Override
    public void onLoyaltySuccess(double loyaltyPoints) {
        Log.d(TAG, "onLoyaltySuccess, loyaltyPoints = " + loyaltyPoints);
        // The native call takes no argument, so the balance appears only in the log and in
        // analytics; for example, 1500 is reported as "1500.0".
        updateLoyaltyPoints();
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("balance", Double.toString(loyaltyPoints));
        Utils.reportAnalytics("rewardsStore", "rewardsStore", "onLoyaltySuccess", params);
    }

    @Override
    public void onMyVIPSuccess(int level) {
        Log.d(TAG, "onMyVIPSuccess callback, level = " + level);
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("level", Integer.toString(level));
        Utils.reportAnalytics("rewardsStore", "rewardsStore", "onMyVIPSuccess", params);
    }

    @Override
    public void onCloseStore(String title, String message, boolean socialAuthRequired) {
        Log.d(TAG, "onCloseStore, reason = " + title + ", description = " + message);
        if (title.equals("SocialAuthRequiredFacebook") || title.equals("SocialAuthRequiredApple")) {
            // Close the store with a delayed dispose before handing over to social login.
            RewardsStoreSDKWrapper.closeStore(1000);
        }
        // This runs for every title, not only the two social ones, and a null title would already
        // throw at the equals check above.
        handleSocialLogin(title, message, socialAuthRequired);
    }

    @Override
    public void onStateChange(String stateName) {
        Log.d(TAG, "onStateChange callback, state = " + stateName);
        handleStateChange(stateName);
    }
}
