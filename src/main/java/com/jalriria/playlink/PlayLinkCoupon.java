package com.jalriria.playlink;

import com.google.gson.JsonObject;
import com.jalriria.playlinksdk.PlayLinkSDK;
import com.jalriria.playlinksdk.api.PSDomainCoupon;
import com.jalriria.playlinksdk.api.PSDomainCouponListener;
import com.jalriria.playlinksdk.errors.PSCouponError;
import com.jalriria.playlinksdk.errors.PSError;
import com.jalriria.playlinksdk.system.services.network.network_helper.data.coupon.PSCouponDataModel;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Wraps and PlayLinkCoupons functionality
 */
public class PlayLinkCoupon implements PSDomainCouponListener {

    private static String TAG = "PlayLink_Coupon";

    /**
     * Uses the first third-party error detail, or the coupon error's own message when there is no
     * detail.
     */
    private String getErrorMessage(PSCouponError error) {


        PSError.ThirdPartyError thirdPartyError = error.getThirdPartyError();

        // If we fail to extract the detail message with PSError.ThirdPartyError, use normal error message from the PSCouponError object
        if (thirdPartyError == null || thirdPartyError.getErrorInfos().isEmpty()) {
            return error.getMessage();
        }

        // Otherwise, use the detailed error message for the first error response from the third party server.
        PSError.ThirdPartyError.ErrorInfo errorDetail = thirdPartyError.getErrorInfos().get(0);
        Timber.tag(TAG).d("coupon third party error: " + errorDetail.message);
        return errorDetail.message;
    }

    /**
     * Setup PlayLinkCoupon as the listener for when the client receives a Coupon
     */
    public void setListener() {

        PlayLinkSDK.coupon().setListener(this);
    }

    @Override
    public void didReceiveCoupon(PSCouponDataModel couponDataModel, PSCouponError couponError) {
        // Get coupon info
        if (couponDataModel != null) {
            Timber.tag(TAG).i("didReceiveCupon: couponId = " + couponDataModel.getCouponId());
        }

        // Couldn't receive coupon from server, see error info
        if (couponError != null) {
            // Any error wins over a received model: no redemption is attempted and native code
            // gets only the failure message.
            String couponErrorMessage = getErrorMessage(couponError);
            Timber.tag(TAG).d("Coupon error message: " + couponErrorMessage + ", error code: " +couponError.getErrorCode());
            onCouponFailureNative(couponErrorMessage);
            return;
        }

        // Once coupon is successfully received from the server, Use the coupon to call redeemCoupon
        PlayLinkSDK.coupon().redeemCoupon(new PSDomainCoupon.CouponCallback<PSCouponDataModel, PSCouponError>() {
            @Override
            public void onSuccess(PSCouponDataModel couponDataModel) {
                Timber.tag(TAG).i( "Coupon redemption successfull");
                List<String> rewardsInfo = new ArrayList<>();
                // Each reward is passed to native code as its JSON text, in the order the SDK
                // returned them.
                for (JsonObject object : couponDataModel.getRewardsInfo()) {
                    rewardsInfo.add(object.toString());
                }
                onCouponSuccessNative(couponDataModel.getServerPayload(),rewardsInfo);
                }
            @Override
            public void onFailure(PSCouponDataModel couponDataModel, PSCouponError error) {
                Timber.tag(TAG).i( "Coupon redemption failed");
                onCouponFailureNative(getErrorMessage(error));
            }
            });
    }

    private native void onCouponSuccessNative(String payload, List<String> rewardsInfo);
    private native void onCouponFailureNative(String errormessage);
}
