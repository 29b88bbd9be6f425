/* Stand-in for the IronSource ad network SDK (not rebuilt here): only the members the app calls. */
package com.ironsource.mediationsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The user segment data the app hands the ad network.
 */
public class IronSourceSegment {
    private String mSegmentName;
    /**
     * Stored and never read here; the real SDK sends this segment data to its servers.
     */
    private final Map<String, Object> mData = new HashMap<>();

    public void setSegmentName(String segmentName) {
        mSegmentName = segmentName;
    }

    public String getSegmentName() {
        return mSegmentName;
    }

    public void setAge(int age) {
        mData.put("age", age);
    }

    public void setLevel(int level) {
        mData.put("level", level);
    }

    public void setUserCreationDate(long creationDate) {
        mData.put("userCreationDate", creationDate);
    }

    public void setGender(String gender) {
        mData.put("gender", gender);
    }

    public void setIsPaying(boolean isPaying) {
        mData.put("isPaying", isPaying);
    }

    public void setCustom(String key, String value) {
        mData.put("custom_" + key, value);
    }

    public void setIAPTotal(double iapTotal) {
        mData.put("iapt", iapTotal);
    }
}
