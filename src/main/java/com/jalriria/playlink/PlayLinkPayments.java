/*
 * Payment operations an implementation provides: activation with purchase and restore switches,
 * purchasing, restoring, completing purchases, and handling activity results.
 */
package com.jalriria.playlink;

import android.content.Intent;

public interface PlayLinkPayments {
    boolean activate(boolean isEnabledForPurchases, boolean isEnabledForRestorePurchases);
    void purchase(double microPlayCoAmount, String platformPurchaseId);
    void restorePurchases();
    void completePurchase(String platformPurchaseId);
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
