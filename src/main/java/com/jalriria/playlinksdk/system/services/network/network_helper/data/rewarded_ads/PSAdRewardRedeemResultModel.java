/*
 * Gson model of the redeem answer; a missing success key reads as false and a missing payload as
 * null.
 */
package com.jalriria.playlinksdk.system.services.network.network_helper.data.rewarded_ads;

import com.google.gson.annotations.SerializedName;

public class PSAdRewardRedeemResultModel {
    @SerializedName("success")
    boolean mSuccess;
    @SerializedName("payload")
    String mPayload;

    public boolean isSuccess() {
        return mSuccess;
    }

    public String getPayload() {
        return mPayload;
    }
}
