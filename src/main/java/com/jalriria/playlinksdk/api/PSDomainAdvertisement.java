/*
 * StubAdvertisement implements this before sign-in and PSDomainLogicAdvertisementImpl after it;
 * the second viewComplete takes raw impression data instead of separate revenue fields.
 */
package com.jalriria.playlinksdk.api;

import com.jalriria.playlinksdk.enums.PSAdvertisementAdsType;

import java.util.HashMap;

/**
 * Records ad views: an attempt when an ad opens, and its completion with the revenue.
 */
public interface PSDomainAdvertisement {
    void viewAttempt(PSAdvertisementAdsType adsType);

    void viewComplete(Double revenue, String currency, String adNetwork, PSAdvertisementAdsType adsType);

    void viewComplete(HashMap<String, String> impressionData, PSAdvertisementAdsType adsType);
}
