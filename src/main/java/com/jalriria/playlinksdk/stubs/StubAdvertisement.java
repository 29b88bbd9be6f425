/*
 * Every method returns at once, so ad views reported before sign-in are lost rather than queued;
 * on sign-in, PSPlaylinkManager swaps in PSDomainLogicAdvertisementImpl.
 */
package com.jalriria.playlinksdk.stubs;

import com.jalriria.playlinksdk.api.PSDomainAdvertisement;
import com.jalriria.playlinksdk.enums.PSAdvertisementAdsType;

import java.util.HashMap;

/**
 * No-op implementation used until the advertisement domain is activated.
 */
public class StubAdvertisement implements PSDomainAdvertisement {
    @Override
    public void viewAttempt(PSAdvertisementAdsType adsType) {

    }

    @Override
    public void viewComplete(Double revenue, String currency, String adNetwork, PSAdvertisementAdsType adsType) {

    }

    @Override
    public void viewComplete(HashMap<String, String> impressionData, PSAdvertisementAdsType adsType) {

    }
}
