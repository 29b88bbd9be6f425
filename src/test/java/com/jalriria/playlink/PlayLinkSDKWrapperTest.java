/*
 * Checks the app-side layer over PlayLinkSDK: PlayLinkSDKWrapper holds analytics until the game is
 * ready and passes rewarded-ad calls through. PlayLinkNotifications turns a coupon id in an intent
 * into a redemption. All results come back to the engine as calls recorded in Engine.calls. The
 * backend accepts the app's secret and holds one coupon for the whole class.
 */
package com.jalriria.playlink;

import static com.jalriria.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalriria.AppTestCase;
import com.jalriria.ShakerGameActivity;
import com.jalriria.playlinksdk.PlayLinkSDK;
import com.jalriria.playlinksdk.system.domain_logic.notifications.PSDomainLogicNotificationsImpl;
import com.jalriria.shadows.Engine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PlayLinkSDKWrapperTest extends AppTestCase {
    @BeforeClass
    public static void startAcceptingBackend() throws Exception {
        startBackend(PLAYLINK_SECRET);
        // Added once for the class, so a second redemption of it is refused as already redeemed.
        backend.addCoupon("WELCOME", "Coins", 100);
    }

    @Test
    public void activationSuccessIsReportedOnceTheGameIsReady() {
        waitFor("PlayLink activation", () -> PlayLinkSDK.coupon() != null);
        // Activation has succeeded, yet nothing reaches the engine before onGameReady.
        assertFalse(Engine.calls.stream().anyMatch(call -> call.startsWith("reportAnalytics")));

        PlayLinkSDKWrapper.onGameReady();
        // onGameReady delivers the held reports right away and in order: the attempt first, then
        // the success.
        assertEquals("reportAnalytics(playlink, activation, activation_attempt, null)", Engine.calls.get(0));
        assertEquals("reportAnalytics(playlink, activation, activation_success, {is_after_launch=false, is_retry=false, nb_retries=0})",
                Engine.calls.get(1));
    }

    @Test
    public void engineCallsReachRewardedAdsAndCouponsAndResultsComeBack() {
        Robolectric.buildActivity(ShakerGameActivity.class).setup();
        waitFor("PlayLink activation", () -> PlayLinkSDK.coupon() != null);
        // Only DefaultRewardedVideo is registered as a valid placement, so showing DailyBonus ends
        // in didNotReceiveRewardNative.
        PlayLinkSDKWrapper.addValidPlacement_HACK("DefaultRewardedVideo");
        PlayLinkSDKWrapper.activateAdMon("stand-in-app-key");
        waitFor("ads activation", () -> Engine.received("activationStatusNative(true)"));
        assertTrue(PlayLinkSDKWrapper.isVideoAdUnitAvailable());
        // DailyBonus still counts as available before it is shown, although it was never
        // registered.
        assertTrue(PlayLinkSDKWrapper.isVideoPlacementAvailable("DailyBonus"));
        PlayLinkAdReward reward = PlayLinkSDKWrapper.getAdRewardInfo("DefaultRewardedVideo");
        assertEquals("Coins", reward.name);
        assertEquals(50, reward.amount);

        PlayLinkSDKWrapper.showVideo("DefaultRewardedVideo");
        waitFor("redeemed reward", () -> Engine.calls.stream().anyMatch(call -> call.startsWith("redeemRewardedAdStatusNative(true, {")));
        // The start callback must reach the engine before the end callback.
        assertTrue(Engine.calls.indexOf("rewardedVideoAdDidStartNative()") < Engine.calls.indexOf("rewardedVideoAdDidEndNative()"));

        PlayLinkSDKWrapper.showVideo("DailyBonus");
        waitFor("unregistered placement", () -> Engine.received("didNotReceiveRewardNative()"));
        // After one view, DailyBonus is no longer available.
        assertFalse("the daily bonus is capped after one view", PlayLinkSDKWrapper.isVideoPlacementAvailable("DailyBonus"));

        PlayLinkNotifications.notificationReceived(new Intent().putExtra(PSDomainLogicNotificationsImpl.EXTRA_COUPON_ID, "WELCOME"));
        waitFor("coupon redeemed", () -> Engine.calls.stream().anyMatch(call -> call.startsWith("onCouponSuccessNative(")));
        // The reward JSON of the coupon, 100 Coins, is the last argument of the success call.
        assertTrue(Engine.calls.stream().anyMatch(call -> call.endsWith("[{\"name\":\"Coins\",\"amount\":100}])")));

        PlayLinkNotifications.notificationReceived(new Intent().putExtra(PSDomainLogicNotificationsImpl.EXTRA_COUPON_ID, "WELCOME"));
        waitFor("second redeem refused", () -> Engine.received("onCouponFailureNative(Coupon WELCOME was already redeemed)"));
    }
}
