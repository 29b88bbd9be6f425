/*
 * Drives the consent flow of Google's User Messaging Platform and reports each step twice: once to
 * a PSDomainUserConsentListener and once as a BI event built by sendConsentBiEvent. activate must
 * run first, because it stores the activity and the ConsentInformation that isConsentGiven and
 * showUserConsent read without null checks. showUserConsent refreshes consent info and shows the
 * form when the platform requires it. It then reports the result and tells Singular whether to
 * limit data sharing.
 */
package com.jalriria.playlinksdk.system.domain_logic.user_consent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.jalriria.playlinksdk.api.PSDomainUserConsentListener;
import com.jalriria.playlinksdk.system.domain_logic.customer.PSDomainLogicCustomer;
import com.jalriria.playlinksdk.system.services.bi.PSServiceBi;
import com.jalriria.playlinksdk.system.utilities.DateUtilities;
import com.singular.sdk.Singular;

import java.util.Date;
import java.util.HashMap;

/**
* GDPR implementation
 */
public class PSDomainLogicUserConsentImpl implements PSDomainLogicUserConsent {

    private Context mContext;
    public PSDomainLogicCustomer mDomainLogicCustomer;
    public PSDomainUserConsentListener mListener;
    public PSServiceBi mServiceBi;
    /**
     * Null until activate runs; among its readers, only resetUserConsent checks for null before
     * use.
     */
    private ConsentInformation mConsentInformation;
    private Activity mActivity;

    public PSDomainLogicUserConsentImpl(Context context, PSDomainLogicCustomer customer, PSServiceBi psServiceBi) {
        mContext = context;
        mDomainLogicCustomer = customer;
        mServiceBi = psServiceBi;
        // No listener until setListener; activate, resetUserConsent and showUserConsent all call
        // it without a null check, so it must be set first.
        mListener = null;
    }

    /**
     * Call this method to initialize the GDPR flow
     *
     * @param activity instance of current activity to be used for reference
     */
    @Override
    public void activate(Activity activity) {
        setActivity(activity);
        setConsentInformation(UserMessagingPlatform.getConsentInformation(getContext()));

        // Activation is reported as whether the platform returned a ConsentInformation; the BI
        // event is sent either way with consent_given false.
        getListener().isActivated(getConsentInformation() != null);
        sendConsentBiEvent("consent_activated",false,"none");
    }

    /**
     * Checks if the user has given some form of consent
     */
    @Override
    public boolean isConsentGiven() {
        // True whenever the platform allows ad requests, which can also hold when no consent form
        // was required.
        if (getConsentInformation().canRequestAds()) {
            return true;
        }
        return false;
    }

    /**
     * Call this method if you want to reset the user consent
     */
    @Override
    public void resetUserConsent() {
        // Without activation there is nothing to reset, so the listener gets false and the BI
        // event carries the reason as its error text.
        if (getConsentInformation() != null) {
            getConsentInformation().reset();
            sendConsentBiEvent("consent_reset",false,"none");
            getListener().isConsentReseted(true);
        } else {
            getListener().isConsentReseted(false);
            sendConsentBiEvent("consent_reset",false,"Consent domain not activated while checking for consent status.");
        }
    }
    /**
     * Call this method to check if there's a needed to show a consent
     *
     * @param underAgeConsent true if you need this flag
     */
    @Override
    public void showUserConsent(boolean underAgeConsent) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(underAgeConsent)
                .build();

        // Two steps run in order: the info update, then, on success, the form load. The update's
        // failure callback skips the form and the listener, sending only a BI error and a log
        // line.
        this.getConsentInformation().requestConsentInfoUpdate(
                getActivity(), params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(this.getActivity(),
                        (FormError formError) -> {
                            // Consent gathering process complete.
                            if (formError != null) {
                                // A form error is logged but does not stop the flow; consent
                                // status is still read and reported below.
                                Log.w("TMS", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                                sendConsentBiEvent("consent_form_error",true,formError.getMessage());
                            }
                            if (getConsentInformation().canRequestAds()) {
                                getListener().isConsentGiven(true);
                                sendConsentBiEvent("consent_form_shown",true,"none");

                            } else {
                                getListener().isConsentGiven(false);
                                sendConsentBiEvent("consent_form_shown",false,"none");
                            }

                            int status = getConsentInformation().getConsentStatus();
                            // Sharing is limited while consent is REQUIRED or UNKNOWN; for
                            // example, OBTAINED or NOT_REQUIRED gives false, so Singular is not
                            // told to limit sharing.
                            boolean shouldLimitDataSharing = (status == ConsentInformation.ConsentStatus.REQUIRED ||
                                    status == ConsentInformation.ConsentStatus.UNKNOWN);
                            try {
                                // Singular may not be ready when the form closes; any exception is
                                // logged, and the consent result already sent to the listener
                                // stands.
                                Singular.limitDataSharing(shouldLimitDataSharing);
                            } catch (Exception e) {
                                Log.e("TMS", "Singular.limitDataSharing failed - SDK may not be initialized: " + e.getMessage());
                            }
                        }), formError -> {
            // Handle the error
            sendConsentBiEvent("consent_form_error",false, formError.getMessage());
            Log.e("TMS", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        });
    }

    @Override
    public void setListener(PSDomainUserConsentListener externalListener) {
        mListener = externalListener;
    }

    @Override
    public PSDomainUserConsentListener getListener() {
        return mListener;
    }


    /**
     * Every consent event carries the same five keys; errorMessage is the literal none when there
     * is no error.
     */
    public void sendConsentBiEvent(String action, boolean isConsentGiven, String errorMessage) {
        HashMap<String, String> designEventData = new HashMap<>();
        designEventData.put("action", action);
        designEventData.put("domain","userConsent");
        designEventData.put("error",errorMessage);
        designEventData.put("consent_given",String.valueOf(isConsentGiven));
        // The timestamp is taken when the event is built, in the BI format produced by
        // DateUtilities.
        designEventData.put("timestamp",DateUtilities.convertToBiTimeStamp(new Date()));

        getServiceBi().sendClientDataToBi(designEventData);

    }

    @Override
    public String getVersion() {
        return "1.4.0.2114";
    }

    public Context getContext() {
        return mContext;
    }

    public PSDomainLogicCustomer getDomainCustomer() {
        return mDomainLogicCustomer;
    }

    public PSServiceBi getServiceBi() {
        return mServiceBi;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public ConsentInformation getConsentInformation() {
        return mConsentInformation;
    }


    public void setConsentInformation(ConsentInformation consentInformation) {
        mConsentInformation = consentInformation;
    }

}
