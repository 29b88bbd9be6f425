/*
 * No-op implementation of PSDomainNotifications: every activation, deactivation and notification
 * callback accepts its arguments and does nothing.
 */
package com.jalriria.playlinksdk.stubs;

import android.content.Intent;

import com.jalriria.playlinksdk.api.PSDomainNotifications;

public class StubNotifications implements PSDomainNotifications {
    @Override
    public void activate(String customerId) {

    }

    @Override
    public void activate(String customerId, String stringExtra) {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public void notificationReceived(Intent intent) {

    }

    @Override
    public void notificationPresented(Intent intent) {

    }
}
