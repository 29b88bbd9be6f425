/*
 * Replaces MessagingUtils' static setDeviceToken so the token is recorded in Engine instead of
 * reaching native code.
 */
package com.jalriria.shadows;

import com.jalriria.messaging.MessagingUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MessagingUtils.class)
public class ShadowMessagingUtils {
    @Implementation
    protected static void setDeviceToken(String token) {
        Engine.record("setDeviceToken", token);
    }
}
