/*
 * Replaces AgeGate's native onAgeGateResult so that the result is recorded in Engine instead of
 * reaching the engine.
 */
package com.jalriria.shadows;

import com.jalriria.AgeGate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AgeGate.class)
public class ShadowAgeGate {
    @Implementation
    protected static void onAgeGateResult(boolean result) {
        Engine.record("onAgeGateResult", result);
    }
}
