/*
 * Replaces HelpshiftWrapper's static native hooks for the support popup and the initialization
 * flag, recording each call and its flag in Engine.
 */
package com.jalriria.shadows;

import com.jalriria.utils.HelpshiftWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HelpshiftWrapper.class)
public class ShadowHelpshiftWrapper {
    @Implementation
    protected static void showSupportNotificationPopup() {
        Engine.record("showSupportNotificationPopup");
    }

    @Implementation
    protected static void setInitialized(boolean isInitialized) {
        Engine.record("setInitialized", isInitialized);
    }
}
