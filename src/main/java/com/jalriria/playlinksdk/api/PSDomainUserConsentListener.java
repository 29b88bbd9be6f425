/*
 * Callbacks that report the user consent domain's activation, consent and reset states.
 */
package com.jalriria.playlinksdk.api;

public interface PSDomainUserConsentListener {
    void isActivated(boolean activated);

    void isConsentGiven(boolean consentGiven);

    void isConsentReseted(boolean reseted);
}
