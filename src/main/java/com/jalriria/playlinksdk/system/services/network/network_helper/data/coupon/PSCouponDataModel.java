/*
 * Gson model of a coupon answer. It holds the coupon id, reward entries kept as raw JsonObjects
 * for the caller to read, and a payload string that the getters pass on unchanged.
 */
package com.jalriria.playlinksdk.system.services.network.network_helper.data.coupon;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PSCouponDataModel {
    @SerializedName("coupon_id")
    String mCouponId;
    @SerializedName("rewards")
    List<JsonObject> mRewardsInfo;
    @SerializedName("payload")
    String mServerPayload;

    public String getCouponId() {
        return mCouponId;
    }

    public List<JsonObject> getRewardsInfo() {
        return mRewardsInfo;
    }

    public String getServerPayload() {
        return mServerPayload;
    }
}
