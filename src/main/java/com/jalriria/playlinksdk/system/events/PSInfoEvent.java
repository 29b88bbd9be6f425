/*
 * An event built with a single key and value; asking for any other key returns null, because the
 * map holds only that entry.
 */
package com.jalriria.playlinksdk.system.events;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries facts about the signed-in user, such as "login_type".
 */
public class PSInfoEvent {
    private final Map<String, String> mAttributes = new HashMap<>();

    public PSInfoEvent(String key, String value) {
        mAttributes.put(key, value);
    }

    public String getAttribute(String key) {
        return mAttributes.get(key);
    }
}
