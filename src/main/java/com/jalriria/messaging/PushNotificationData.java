/*
 * Holds the agency, campaign and ad set of a push notification, all fixed at construction, plus a
 * coupon flag that starts false and is the only field that can change afterwards.
 */
package com.jalriria.messaging;

/**
 * This class represents the data for a push notification
 */
public class PushNotificationData {
    private String mAgency;
    private String mCampaign;
    private boolean mCampaignContainsCoupon = false;
    private String mAdSet;

    public PushNotificationData(String agency, String campaign, String adSet) {
        mAgency = agency;
        mCampaign = campaign;
        mAdSet = adSet;
    }

    public String getAgency() {
        return mAgency;
    }
    public String getCampaign() { return  mCampaign; }

    public void setCampaignContainsCoupon(boolean campaignContainsCoupon) { mCampaignContainsCoupon = campaignContainsCoupon; }
    public boolean isCampaignContainsCoupon() { return mCampaignContainsCoupon; }

    public String getAdSet() { return mAdSet; }
}
