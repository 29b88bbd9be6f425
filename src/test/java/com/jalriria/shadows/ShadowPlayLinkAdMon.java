/*
 * Replaces PlayLinkAdMon's instance-level native callbacks for activation, rewarded video start,
 * end and show failure, missing rewards and redeem status. Every instance records into the same
 * static Engine log, so tests cannot tell which instance made a call.
 */
package com.jalriria.shadows;

import com.jalriria.playlink.PlayLinkAdMon;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PlayLinkAdMon.class)
public class ShadowPlayLinkAdMon {
    @Implementation
    protected void activationStatusNative(boolean activated) {
        Engine.record("activationStatusNative", activated);
    }

    @Implementation
    protected void rewardedVideoAdDidFailToShowWithErrorNative(String error) {
        Engine.record("rewardedVideoAdDidFailToShowWithErrorNative", error);
    }

    @Implementation
    protected void rewardedVideoAdDidStartNative() {
        Engine.record("rewardedVideoAdDidStartNative");
    }

    @Implementation
    protected void rewardedVideoAdDidEndNative() {
        Engine.record("rewardedVideoAdDidEndNative");
    }

    @Implementation
    protected void didNotReceiveRewardNative() {
        Engine.record("didNotReceiveRewardNative");
    }

    @Implementation
    protected void redeemRewardedAdStatusNative(boolean success, String payLoad) {
        // The success flag and the payload are recorded in that order.
        Engine.record("redeemRewardedAdStatusNative", success, payLoad);
    }
}
