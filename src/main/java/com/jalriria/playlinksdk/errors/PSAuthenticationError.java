/*
 * Sign-in failure; the code is the HTTP status, or 0 when no request was made.
 */
package com.jalriria.playlinksdk.errors;

public class PSAuthenticationError extends PSError {
    public PSAuthenticationError(String message, int errorCode, ThirdPartyError thirdPartyError) {
        super(message, errorCode, thirdPartyError);
    }
}
