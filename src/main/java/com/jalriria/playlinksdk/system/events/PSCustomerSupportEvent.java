/*
 * An immutable event carrying one player id, which is set at construction and only read
 * afterwards.
 */
package com.jalriria.playlinksdk.system.events;

/**
 * Carries the player id the backend gave the signed-in user.
 */
public class PSCustomerSupportEvent {
    private final String mPlayerId;

    public PSCustomerSupportEvent(String playerId) {
        mPlayerId = playerId;
    }

    public String getPlayerId() {
        return mPlayerId;
    }
}
