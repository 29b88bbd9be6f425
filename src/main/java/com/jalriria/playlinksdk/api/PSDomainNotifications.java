/*
 * PSPlaylinkManager serves StubNotifications for this until sign-in swaps in
 * PSDomainLogicNotificationsImpl; activate takes a sender id with or without a token.
 */
package com.jalriria.playlinksdk.api;

import android.content.Intent;

/**
 * Push notifications: registers the push token and reports the notifications the app handles.
 */
public interface PSDomainNotifications {
    void activate(String senderId);

    void activate(String senderId, String token);

    void deactivate();

    void notificationReceived(Intent intent);

    void notificationPresented(Intent intent);
}
