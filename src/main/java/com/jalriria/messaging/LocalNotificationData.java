package com.jalriria.messaging;

/**
 * This class represents the data for a local notification
 */
public class LocalNotificationData {
    private String mName;
    private String mType;

    /**
     * Values are stored as given, nulls included, and never change after construction.
     */
    public LocalNotificationData(String name, String type) {
        mName = name;
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public String getType() { return mType; }
}
