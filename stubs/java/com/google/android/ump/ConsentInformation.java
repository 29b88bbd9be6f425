/* Stand-in for Google's User Messaging Platform (consent) SDK, not rebuilt here: it keeps the consent status. */
package com.google.android.ump;

import android.app.Activity;

/**
 * The device counts as one where consent is required: an update moves an unknown status to
 * REQUIRED, and the form (see UserMessagingPlatform) records the user's consent.
 */
public class ConsentInformation {
    public static class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    /**
     * The status lives only in this object, so a new process starts at UNKNOWN again; the real SDK
     * keeps the user's consent across launches.
     */
    int mConsentStatus = ConsentStatus.UNKNOWN;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        if (activity == null) {
            failureListener.onConsentInfoUpdateFailure(new FormError(1, "No activity to request the consent information for"));
            return;
        }
        if (mConsentStatus == ConsentStatus.UNKNOWN) {
            mConsentStatus = ConsentStatus.REQUIRED;
        }
        successListener.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return mConsentStatus == ConsentStatus.OBTAINED || mConsentStatus == ConsentStatus.NOT_REQUIRED;
    }

    public int getConsentStatus() {
        return mConsentStatus;
    }

    public void reset() {
        mConsentStatus = ConsentStatus.UNKNOWN;
    }
}
