/*
 * onStateChange receives the store's plain state names, from Idle through Loading and ReadyToShow
 * to Showing, or to Error or Disposed.
 */
package com.jalriria.rewardsstore_sdk;

/**
 * What the rewards store tells the app: its state, and the page's loyalty, VIP and close messages.
 */
public interface RewardsCallback {
    void onLoyaltyError(String errorMessage);

    void onLoyaltySuccess(double loyaltyPoints);

    void onMyVIPSuccess(int level);

    void onCloseStore(String title, String message, boolean socialAuthRequired);

    void onStateChange(String stateName);
}
