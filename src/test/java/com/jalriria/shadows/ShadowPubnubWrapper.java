/*
 * Replaces PubnubWrapper's static native callbacks, which carry generic and JSON results, status,
 * presence, messages and session kills. Each call is recorded in Engine with its arguments in
 * declaration order, so the callback pointer and user data appear as plain numbers.
 */
package com.jalriria.shadows;

import com.jalriria.friendsList.PubnubWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PubnubWrapper.class)
public class ShadowPubnubWrapper {
    @Implementation
    protected static void genericCallback(boolean isSuccess, String category, String errorDescription, long callbackPtr, long userData) {
        Engine.record("genericCallback", isSuccess, category, errorDescription, callbackPtr, userData);
    }

    @Implementation
    protected static void rapidjsonCallback(boolean isSuccess, String responseString, String category, String errorDescription, long callbackPtr, long userData) {
        // The JSON response string is recorded verbatim between the success flag and the category.
        Engine.record("rapidjsonCallback", isSuccess, responseString, category, errorDescription, callbackPtr, userData);
    }

    @Implementation
    protected static void statusCallback(String operation, boolean success, String[] channels, String category, String errorDescription) {
        // The channels array is expanded by deepToString, so the record reads like
        // "statusCallback(op, true, [a, b], category, error)".
        Engine.record("statusCallback", operation, success, channels, category, errorDescription);
    }

    @Implementation
    protected static void presenceCallback(String uuid, String channel, String message, String state) {
        Engine.record("presenceCallback", uuid, channel, message, state);
    }

    @Implementation
    protected static void messageCallback(String message, String channel, String publisher) {
        Engine.record("messageCallback", message, channel, publisher);
    }

    @Implementation
    protected static void killDuringSession() {
        Engine.record("killDuringSession");
    }
}
