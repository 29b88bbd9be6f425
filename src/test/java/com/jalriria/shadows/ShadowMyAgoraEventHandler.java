/*
 * Replaces MyAgoraEventHandler's static native callbacks for voice chat events such as remote
 * volumes, users joining or leaving, mute changes, channel join and leave, token expiry and
 * connection state. Each one only appends its name and arguments to Engine, in the order the
 * handler calls them.
 */
package com.jalriria.shadows;

import com.jalriria.chat.MyAgoraEventHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MyAgoraEventHandler.class)
public class ShadowMyAgoraEventHandler {
    @Implementation
    protected static void onRemoteVolumeIndication(Object[][] volumes, int size) {
        // The two-dimensional volumes array goes through deepToString, so it is recorded as nested
        // bracketed rows followed by the size.
        Engine.record("onRemoteVolumeIndication", volumes, size);
    }

    @Implementation
    protected static void onRemoteUserJoined(String userId, int elapsedMs) {
        Engine.record("onRemoteUserJoined", userId, elapsedMs);
    }

    @Implementation
    protected static void onRemoteUserOffline(String userId, int reason) {
        Engine.record("onRemoteUserOffline", userId, reason);
    }

    @Implementation
    protected static void onRemoteUserMuteStateChanged(String userId, boolean muted) {
        Engine.record("onRemoteUserMuteStateChanged", userId, muted);
    }

    @Implementation
    protected static void onLocalVolumeIndication(int volume) {
        Engine.record("onLocalVolumeIndication", volume);
    }

    @Implementation
    protected static void onLeaveChannelSuccessfully(int conversationDuration) {
        Engine.record("onLeaveChannelSuccessfully", conversationDuration);
    }

    @Implementation
    protected static void onJoinChannelSuccessfully() {
        Engine.record("onJoinChannelSuccessfully");
    }

    @Implementation
    protected static void onTokenIsAboutToExpire(String token) {
        Engine.record("onTokenIsAboutToExpire", token);
    }

    @Implementation
    protected static void onConnectionStateChanged(int reason) {
        Engine.record("onConnectionStateChanged", reason);
    }
}
