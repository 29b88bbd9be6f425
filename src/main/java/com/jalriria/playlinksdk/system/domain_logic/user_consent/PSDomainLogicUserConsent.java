/*
 * Contract for the consent domain: started with an Activity, it reports and resets consent, asks
 * again with an under-age variant, and informs a settable listener.
 */
package com.jalriria.playlinksdk.system.domain_logic.user_consent;

import android.app.Activity;

import com.jalriria.playlinksdk.api.PSDomainUserConsentListener;
import com.jalriria.playlinksdk.system.domain_logic.PSDomainLogic;

/**
 * User consent (GDPR): activate, ask for consent when needed, reset.
 */
public interface PSDomainLogicUserConsent extends PSDomainLogic {
    void activate(Activity activity);

    boolean isConsentGiven();

    void resetUserConsent();

    void showUserConsent(boolean underAgeConsent);

    void setListener(PSDomainUserConsentListener listener);

    PSDomainUserConsentListener getListener();
}
