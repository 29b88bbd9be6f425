package com.jalriria.playlinksdk.configuration;

/**
 * Outcome of redeeming a rewarded ad; the payload is the backend's, passed on unchanged.
 */
public class PSAdRewardRedeemResult {
    public boolean success;
    public String payload;

    public PSAdRewardRedeemResult(boolean success, String payload) {
        this.success = success;
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }
}
