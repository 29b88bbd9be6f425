/*
 * The sender id that either activate stores is the one deactivate sends later. Each incoming
 * Intent first becomes a BI map of domain, action and notification id. Only a received
 * notification is then checked for a coupon extra. Backend answers to registration calls are
 * logged and nothing else.
 */
package com.jalriria.playlinksdk.system.domain_logic.notifications;

import android.content.Intent;
import android.util.Log;

import com.google.gson.JsonObject;
import com.jalriria.playlinksdk.api.PSDomainNotifications;
import com.jalriria.playlinksdk.system.domain_logic.coupon.PSDomainLogicCouponImpl;
import com.jalriria.playlinksdk.system.services.bi.PSServiceBi;
import com.jalriria.playlinksdk.system.services.network.PSNetworkService;

import java.util.HashMap;

/**
 * Registers the push token at the backend and reports the PlayLink notifications the app gets; a
 * notification that names a coupon hands it to the coupon domain.
 */
public class PSDomainLogicNotificationsImpl implements PSDomainNotifications {
    /**
     * Public so that the code building or forwarding notification Intents uses the same extra keys
     * that are read here.
     */
    public static final String EXTRA_NOTIFICATION_ID = "ps_notification_id";
    public static final String EXTRA_COUPON_ID = "ps_coupon_id";
    private static final String TAG = "PSNotifications";

    private final PSNetworkService mNetwork;
    private final PSServiceBi mServiceBi;
    private final PSDomainLogicCouponImpl mCoupon;
    private String mSenderId;

    public PSDomainLogicNotificationsImpl(PSNetworkService network, PSServiceBi serviceBi, PSDomainLogicCouponImpl coupon) {
        mNetwork = network;
        mServiceBi = serviceBi;
        mCoupon = coupon;
    }

    @Override
    public void activate(String senderId) {
        // Only stores the sender id; no registration request goes out until the two-argument form
        // is called.
        mSenderId = senderId;
    }

    @Override
    public void activate(String senderId, String token) {
        mSenderId = senderId;
        JsonObject body = new JsonObject();
        body.addProperty("sender_id", senderId);
        body.addProperty("token", token);
        // The answer is only logged at debug level, so a failed registration is neither retried
        // nor reported to the caller.
        mNetwork.post("push/register", body, (code, answer) -> Log.d(TAG, "push registration answered " + code));
    }

    @Override
    public void deactivate() {
        JsonObject body = new JsonObject();
        body.addProperty("sender_id", mSenderId);
        mNetwork.post("push/unregister", body, (code, answer) -> Log.d(TAG, "push unregistration answered " + code));
    }

    @Override
    public void notificationReceived(Intent intent) {
        sendNotificationEvent("notification_received", intent);
        // A notification without the coupon extra yields null and is only reported to BI.
        String couponId = intent.getStringExtra(EXTRA_COUPON_ID);
        if (couponId != null) {
            mCoupon.couponReceived(couponId);
        }
    }

    @Override
    public void notificationPresented(Intent intent) {
        sendNotificationEvent("notification_presented", intent);
    }

    private void sendNotificationEvent(String action, Intent intent) {
        HashMap<String, String> data = new HashMap<>();
        data.put("domain", "notifications");
        data.put("action", action);
        // String.valueOf turns a missing id into the text "null", so the map always carries the
        // notification_id key.
        data.put("notification_id", String.valueOf(intent.getStringExtra(EXTRA_NOTIFICATION_ID)));
        mServiceBi.sendClientDataToBi(data);
    }
}
