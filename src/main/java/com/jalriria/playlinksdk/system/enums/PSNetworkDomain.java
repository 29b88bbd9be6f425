/*
 * Names the backend areas that can have their own network client.
 */
package com.jalriria.playlinksdk.system.enums;

public enum PSNetworkDomain {
    RewardedAds
}
