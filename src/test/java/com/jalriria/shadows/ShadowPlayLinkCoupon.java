/*
 * Replaces PlayLinkCoupon's native coupon result callbacks, recording the payload with its reward
 * list, or the error message, in Engine.
 */
package com.jalriria.shadows;

import com.jalriria.playlink.PlayLinkCoupon;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(PlayLinkCoupon.class)
public class ShadowPlayLinkCoupon {
    @Implementation
    protected void onCouponSuccessNative(String payload, List<String> rewardsInfo) {
        // The reward list is printed through its own toString, so it is recorded as a bracketed,
        // comma-separated list.
        Engine.record("onCouponSuccessNative", payload, rewardsInfo);
    }

    @Implementation
    protected void onCouponFailureNative(String errorMessage) {
        Engine.record("onCouponFailureNative", errorMessage);
    }
}
