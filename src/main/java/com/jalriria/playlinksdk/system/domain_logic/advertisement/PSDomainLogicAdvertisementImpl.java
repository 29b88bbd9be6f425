/*
 * Turns each ad view report into a flat string map and sends it through PSServiceBi. viewEvent
 * builds the shared keys domain, action and ads_type, where the action is view_attempt,
 * view_complete or impression.
 */
package com.jalriria.playlinksdk.system.domain_logic.advertisement;

import com.jalriria.playlinksdk.api.PSDomainAdvertisement;
import com.jalriria.playlinksdk.enums.PSAdvertisementAdsType;
import com.jalriria.playlinksdk.system.services.bi.PSServiceBi;

import java.util.HashMap;

/**
 * Reports ad views to BI.
 */
public class PSDomainLogicAdvertisementImpl implements PSDomainAdvertisement {
    private final PSServiceBi mServiceBi;

    public PSDomainLogicAdvertisementImpl(PSServiceBi serviceBi) {
        mServiceBi = serviceBi;
    }

    @Override
    public void viewAttempt(PSAdvertisementAdsType adsType) {
        mServiceBi.sendClientDataToBi(viewEvent("view_attempt", adsType));
    }

    @Override
    public void viewComplete(Double revenue, String currency, String adNetwork, PSAdvertisementAdsType adsType) {
        HashMap<String, String> data = viewEvent("view_complete", adsType);
        // String.valueOf turns a revenue of 0.25 into "0.25" and a null revenue into "null".
        data.put("revenue", String.valueOf(revenue));
        data.put("currency", currency);
        data.put("ad_network", adNetwork);
        mServiceBi.sendClientDataToBi(data);
    }

    @Override
    public void viewComplete(HashMap<String, String> impressionData, PSAdvertisementAdsType adsType) {
        HashMap<String, String> data = viewEvent("impression", adsType);
        // Copied after the shared keys, so impression data that contains domain, action or
        // ads_type overrides them.
        data.putAll(impressionData);
        mServiceBi.sendClientDataToBi(data);
    }

    private static HashMap<String, String> viewEvent(String action, PSAdvertisementAdsType adsType) {
        HashMap<String, String> data = new HashMap<>();
        data.put("domain", "advertisement");
        data.put("action", action);
        data.put("ads_type", adsType.name());
        return data;
    }
}
