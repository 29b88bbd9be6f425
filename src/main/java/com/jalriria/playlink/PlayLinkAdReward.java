/*
 * Holds one reward's name and amount in public final fields, as returned by
 * PlayLinkSDKWrapper.getAdRewardInfo.
 */
package com.jalriria.playlink;

/**
 * A rewarded ad's reward as the game engine reads it.
 */
public class PlayLinkAdReward {
    public final String name;
    public final long amount;

    public PlayLinkAdReward(String name, long amount) {
        this.name = name;
        this.amount = amount;
    }
}
