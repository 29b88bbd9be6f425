/*
 * Pairs a PlayLink authentication error with a flag that the analytics reporter reads to label the
 * event as an activation failure or a retry. toString returns the error's localized message, so
 * the error must be non-null.
 */
package com.jalriria.playlink;

import com.jalriria.playlinksdk.errors.PSAuthenticationError;

public class PlayLinkSDKActivationError {
    private PSAuthenticationError mUnderlyingError;
    private boolean mFailedActivation;

    public PlayLinkSDKActivationError(PSAuthenticationError error, boolean failedActivation) {
        mUnderlyingError = error;
        mFailedActivation = failedActivation;
    }

    public PSAuthenticationError getUnderlyingError() {
        return mUnderlyingError;
    }

    public boolean getFailedActivation() {
        return mFailedActivation;
    }

    @Override
    public String toString() {
        return mUnderlyingError.getLocalizedMessage();
    }
}
