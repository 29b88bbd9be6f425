package com.jalriria.playlinksdk.configuration;

/**
 * A rewarded ad's reward as the app sees it; the amount is kept as text.
 */
public class PSAdReward {
    private final String mRewardName;
    private final String mRewardAmount;

    public PSAdReward(String rewardName, String rewardAmount) {
        mRewardName = rewardName;
        mRewardAmount = rewardAmount;
    }

    public String getRewardName() {
        return mRewardName;
    }

    public String getRewardAmount() {
        return mRewardAmount;
    }
}
