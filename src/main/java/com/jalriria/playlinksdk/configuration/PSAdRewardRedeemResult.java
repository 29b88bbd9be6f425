/*
 * Adds nothing to PSModuleAdRewardRedeemResult; success and payload go straight to its
 * constructor, and the listener's redeemRewardedAdStatus receives this type.
 */
package com.jalriria.playlinksdk.configuration;

import com.jalriria.playlinksdk.features.ads_module.data_models.PSModuleAdRewardRedeemResult;

/**
 * Outcome of redeeming a rewarded ad as the app sees it: the ads module's result, with the
 * backend's payload unchanged.
 */
public class PSAdRewardRedeemResult extends PSModuleAdRewardRedeemResult {
    public PSAdRewardRedeemResult(boolean success, String payload) {
        super(success, payload);
    }
}
