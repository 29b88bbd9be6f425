/*
 * Replaces RewardsCallbackHandler's native callbacks so that loyalty refreshes, store state
 * changes and social login prompts are recorded in Engine. RewardsStoreSDKWrapperTest asserts on
 * these records.
 */
package com.jalriria.shadows;

import com.jalriria.rewardsStore.RewardsCallbackHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RewardsCallbackHandler.class)
public class ShadowRewardsCallbackHandler {
    @Implementation
    protected void updateLoyaltyPoints() {
        Engine.record("updateLoyaltyPoints");
    }

    @Implementation
    protected void handleStateChange(String storeState) {
        // The state name is recorded bare, for example "handleStateChange(Loading)".
        Engine.record("handleStateChange", storeState);
    }

    @Implementation
    protected void handleSocialLogin(String title, String message, boolean socialAuth) {
        Engine.record("handleSocialLogin", title, message, socialAuth);
    }
}
