/* Stand-in for the Helpshift support SDK (no registry here serves it): only the members the app calls. */
package com.helpshift;

public enum HelpshiftAuthenticationFailureReason {
    REASON_AUTH_TOKEN_NOT_PROVIDED
}
