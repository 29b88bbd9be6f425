/* Stand-in for the Helpshift support SDK (no registry here serves it): only the members the app calls. */
package com.helpshift;

public class UnsupportedOSVersionException extends Exception {
    public UnsupportedOSVersionException(String message) {
        super(message);
    }
}
