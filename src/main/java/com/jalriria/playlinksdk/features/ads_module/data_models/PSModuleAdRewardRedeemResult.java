/*
 * Holds the result of a rewarded-ad redemption: whether it succeeded, and a string payload the
 * domain passes on to the delegate.
 */
package com.jalriria.playlinksdk.features.ads_module.data_models;

public class PSModuleAdRewardRedeemResult {
    public boolean success;
    public String payload;

    public PSModuleAdRewardRedeemResult(boolean success, String payload) {
        this.success = success;
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }

    public boolean isSuccess() {
        return success;
    }
}
