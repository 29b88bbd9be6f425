/*
 * Gson model of the verify answer; its event id is what redeemAd needs, and a missing valid key
 * reads as false.
 */
package com.jalriria.playlinksdk.system.services.network.network_helper.data.rewarded_ads;

import com.google.gson.annotations.SerializedName;

public class RewardedAdsVerifyModel {
    @SerializedName("valid")
    boolean mValid;
    @SerializedName("event_id")
    String mEventId;

    public boolean isValid() {
        return mValid;
    }

    public String getEventId() {
        return mEventId;
    }
}
