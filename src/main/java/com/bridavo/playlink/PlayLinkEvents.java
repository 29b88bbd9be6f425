/*
 * Reports game, store and reward-portal analytics by forwarding each static call to the
 * PlayLinkSDK game(), eCommerce() or rewards() tracker. Shorter overloads pass null for optional
 * tax or quantity, and several wrappers fill in fixed values such as "spin", "Lobby" or "USD" so
 * callers supply only what varies.
 */
package com.bridavo.playlink;

import com.jalriria.playlinksdk.PlayLinkSDK;

import java.util.HashMap;

public class PlayLinkEvents {
    private static String TAG = "PlayLink_Events";

    public static void sendCustomEvent(String eventName, HashMap<String, String> params) {
        PlayLinkSDK.game().logEvent(eventName, params);
    }

    /**
     * Null leaves the tax slot empty, so the SDK parameter must be a reference type, which the
     * two-argument overload fills by autoboxing the given double.
     */
    public static void collectDailyBonus(double amount) {
        PlayLinkSDK.game().collectDailyBonus(amount, null);
    }

    public static void collectDailyBonus(double amount, double tax) {
        PlayLinkSDK.game().collectDailyBonus(amount, tax);
    }

    public static void collectTimeReward(double amount) {
        PlayLinkSDK.game().collectTimeReward(amount, null);
    }

    public static void collectTimeReward(double amount, double tax) {
        PlayLinkSDK.game().collectTimeReward(amount, tax);
    }

    /**
     * Reported through noBalance with the action fixed to "spin", the same action startPlay sends.
     */
    public static void reachLowBalance(String game) {
        PlayLinkSDK.game().noBalance(game, "spin");
    }

    public static void levelUp(long level) {
        PlayLinkSDK.game().levelUp(level);
    }

    public static void finishedGuide() {
        PlayLinkSDK.game().finishedGuide();
    }

    public static void startPlay(String game) {
        PlayLinkSDK.game().play(game, "spin");
    }

    public static void firstShowLobby() {
        PlayLinkSDK.game().startup("Lobby");
    }

    public static void won(String game, double amount) {
        PlayLinkSDK.game().won(game, amount);
    }

    public static void storeView(String store_name) {
        PlayLinkSDK.eCommerce().storeView(store_name);
    }

    public static void purchaseAttempt(String id, String name, double price) {
        // Currency is fixed to "USD", so price is reported as a dollar amount.
        PlayLinkSDK.eCommerce().attempt(id, name, "USD", price);
    }

    public static void purchaseComplete(String id, String name, double price) {
        // Quantity and tax go as null; use the five-argument overload to report them.
        PlayLinkSDK.eCommerce().complete(id, name, "USD", price, null, null);
    }

    public static void purchaseComplete(String id, String name, double price, long quantity, double tax) {
        PlayLinkSDK.eCommerce().complete(id, name, "USD", price, quantity, tax);
    }

    public static void rewardsShown() {
        PlayLinkSDK.rewards().portalView();
    }

    public static void rewardsPurchase(String name, double price, double deliver, String item) {
        PlayLinkSDK.rewards().purchase(name, price, deliver, item);
    }

}
