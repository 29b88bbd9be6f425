/*
 * Holds a reward's name and amount, both as strings, in the form the ads module uses. It can be
 * built from the public PSAdReward configuration type.
 */
package com.jalriria.playlinksdk.features.ads_module.data_models;

import com.jalriria.playlinksdk.configuration.PSAdReward;

public class PSModuleAdReward {
    public String mRewardName;
    public String mRewardAmount;

    public PSModuleAdReward(String rewardName, String rewardAmount) {
        mRewardName = rewardName;
        mRewardAmount = rewardAmount;
    }
    public PSModuleAdReward(PSAdReward adReward) {
        // Copies the name and amount from the public reward, keeping them as strings.
        this(adReward.getRewardName(),adReward.getRewardAmount());
    }

    public String getRewardAmount() {
        return mRewardAmount;
    }

    public String getRewardName() {
        return mRewardName;
    }
}
