/* Stand-in for Google's User Messaging Platform (consent) SDK, not rebuilt here: it keeps the consent status. */
package com.google.android.ump;

/**
 * The stand-in's form does not differ for users under the age of consent, so the tag is not kept.
 */
public class ConsentRequestParameters {
    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
