/*
 * Ad kinds; the name, such as "Rewarded", is sent as ads_type.
 */
package com.jalriria.playlinksdk.enums;

public enum PSAdvertisementAdsType {
    Rewarded
}
