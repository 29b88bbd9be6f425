/*
 * couponReceived fetches a coupon by id, keeps it in mCoupon when the answer is 200 and tells the
 * listener either way. redeemCoupon sends the kept coupon's id and clears it on success. With no
 * kept coupon it fails at once with code 0 and sends nothing. Both requests use the body that
 * couponBody builds.
 */
package com.jalriria.playlinksdk.system.domain_logic.coupon;

import com.google.gson.JsonObject;
import com.jalriria.playlinksdk.api.PSDomainCoupon;
import com.jalriria.playlinksdk.api.PSDomainCouponListener;
import com.jalriria.playlinksdk.errors.PSCouponError;
import com.jalriria.playlinksdk.system.services.network.PSNetworkService;
import com.jalriria.playlinksdk.system.services.network.network_helper.data.coupon.PSCouponDataModel;

/**
 * Fetches each coupon a PlayLink notification names, tells the listener, and redeems the last
 * coupon received at the backend.
 */
public class PSDomainLogicCouponImpl implements PSDomainCoupon {
    private final PSNetworkService mNetwork;
    private PSDomainCouponListener mListener;
    /**
     * The coupon that redeemCoupon will use; each successful fetch replaces it, so only the newest
     * one counts.
     */
    private PSCouponDataModel mCoupon;

    public PSDomainLogicCouponImpl(PSNetworkService network) {
        mNetwork = network;
    }

    @Override
    public void setListener(PSDomainCouponListener listener) {
        mListener = listener;
    }

    public void couponReceived(String couponId) {
        mNetwork.post("coupons/get", couponBody(couponId), (code, answer) -> {
            PSCouponDataModel coupon = null;
            PSCouponError error = null;
            if (code == 200) {
                coupon = PSNetworkService.fromJson(answer, PSCouponDataModel.class);
                mCoupon = coupon;
            } else {
                error = new PSCouponError("Coupon " + couponId + " could not be fetched", code, PSNetworkService.toThirdPartyError(code, answer));
            }
            // With no listener set, the result is not delivered, but a fetched coupon is still
            // kept.
            if (mListener != null) {
                mListener.didReceiveCoupon(coupon, error);
            }
        });
    }

    @Override
    public void redeemCoupon(CouponCallback<PSCouponDataModel, PSCouponError> callback) {
        // Read once, so the request and the failure callback refer to the same coupon even if a
        // fetch replaces mCoupon in the meantime.
        final PSCouponDataModel coupon = mCoupon;
        if (coupon == null) {
            callback.onFailure(null, new PSCouponError("No coupon to redeem", 0, null));
            return;
        }
        mNetwork.post("coupons/redeem", couponBody(coupon.getCouponId()), (code, answer) -> {
            if (code == 200) {
                // Cleared only on success; after a failure, the same coupon can be redeemed again.
                mCoupon = null;
                callback.onSuccess(PSNetworkService.fromJson(answer, PSCouponDataModel.class));
            } else {
                // A failure hands back the coupon that was tried, together with the backend's HTTP
                // code and error list.
                callback.onFailure(coupon, new PSCouponError("Coupon " + coupon.getCouponId() + " could not be redeemed", code, PSNetworkService.toThirdPartyError(code, answer)));
            }
        });
    }

    private static JsonObject couponBody(String couponId) {
        JsonObject body = new JsonObject();
        body.addProperty("coupon_id", couponId);
        return body;
    }
}
