/*
 * Coupon failure; the code is the HTTP status, or 0 when no request was made.
 */
package com.jalriria.playlinksdk.errors;

public class PSCouponError extends PSError {
    public PSCouponError(String message, int errorCode, ThirdPartyError thirdPartyError) {
        super(message, errorCode, thirdPartyError);
    }
}
