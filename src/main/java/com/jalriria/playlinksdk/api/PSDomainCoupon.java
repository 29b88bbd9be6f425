/*
 * PSDomainLogicCouponImpl implements this once a sign-in succeeds. In CouponCallback, onFailure
 * receives the coupon that was tried, or null when there was no coupon to redeem.
 */
package com.jalriria.playlinksdk.api;

import com.jalriria.playlinksdk.errors.PSCouponError;
import com.jalriria.playlinksdk.system.services.network.network_helper.data.coupon.PSCouponDataModel;

/**
 * Coupons: the listener hears of each coupon received, and redeemCoupon redeems the last one.
 */
public interface PSDomainCoupon {
    interface CouponCallback<T, E> {
        void onSuccess(T result);

        void onFailure(T result, E error);
    }

    void setListener(PSDomainCouponListener listener);

    void redeemCoupon(CouponCallback<PSCouponDataModel, PSCouponError> callback);
}
