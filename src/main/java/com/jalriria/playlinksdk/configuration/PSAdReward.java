/*
 * Adds no fields or behavior: it gives PSModuleAdReward a public type and passes both strings to
 * it unchanged.
 */
package com.jalriria.playlinksdk.configuration;

import com.jalriria.playlinksdk.features.ads_module.data_models.PSModuleAdReward;

/**
 * A rewarded ad's reward as the app sees it: the ads module's reward, name and amount as text.
 */
public class PSAdReward extends PSModuleAdReward {
    public PSAdReward(String rewardName, String rewardAmount) {
        super(rewardName, rewardAmount);
    }
}
