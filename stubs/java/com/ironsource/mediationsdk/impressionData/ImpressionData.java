/* Stand-in for the IronSource ad network SDK (not rebuilt here): only the members the app calls. */
package com.ironsource.mediationsdk.impressionData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad impression as the ad network reports it.
 */
public class ImpressionData {
    private final JSONObject mAllData;

    public ImpressionData(JSONObject allData) {
        mAllData = allData;
    }

    public JSONObject getAllData() {
        return mAllData;
    }

    public Double getRevenue() {
        try {
            return mAllData.getDouble("revenue");
        } catch (JSONException e) {
            return null;
        }
    }

    public String getAdNetwork() {
        return mAllData.optString("adNetwork", null);
    }
}
