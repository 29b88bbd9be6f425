/*
 * Records one PlayLink activation attempt: whether it happened after game launch, how many retries
 * preceded it, and its error, where null means success. isRetry comes from the count, so 0 retries
 * gives false and 1 or more gives true.
 */
package com.jalriria.playlink;

public class PlayLinkSDKActivationEvent {
    private boolean mIsAfterGameLaunched;
    private int mNbRetries;
    private PlayLinkSDKActivationError mError;

    public PlayLinkSDKActivationEvent(boolean isAfterGameLaunched, int nbRetries, PlayLinkSDKActivationError error) {
        mIsAfterGameLaunched = isAfterGameLaunched;
        mNbRetries = nbRetries;
        mError = error;
    }

    public boolean isAfterGameLaunched() {
        return mIsAfterGameLaunched;
    }

    public boolean isRetry() {
        return mNbRetries > 0;
    }

    public int getNbRetries() {
        return mNbRetries;
    }

    public PlayLinkSDKActivationError getError() {
        return mError;
    }
}
