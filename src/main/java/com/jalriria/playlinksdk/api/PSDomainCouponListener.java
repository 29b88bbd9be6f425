/*
 * PSDomainLogicCouponImpl calls this after each coupon fetch, passing the coupon for HTTP 200 and
 * an error otherwise.
 */
package com.jalriria.playlinksdk.api;

import com.jalriria.playlinksdk.errors.PSCouponError;
import com.jalriria.playlinksdk.system.services.network.network_helper.data.coupon.PSCouponDataModel;

public interface PSDomainCouponListener {
    /**
     * Either the coupon or the error is set.
     */
    void didReceiveCoupon(PSCouponDataModel couponDataModel, PSCouponError couponError);
}
