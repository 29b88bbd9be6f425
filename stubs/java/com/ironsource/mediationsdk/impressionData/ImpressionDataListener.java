/* Stand-in for the IronSource ad network SDK (not rebuilt here): only the members the app calls. */
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
