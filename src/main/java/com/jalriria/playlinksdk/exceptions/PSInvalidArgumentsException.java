/*
 * Extends RuntimeException, so public SDK methods can throw it without declaring it.
 */
package com.jalriria.playlinksdk.exceptions;

/**
 * Thrown when a public SDK call gets an argument it cannot accept.
 */
public class PSInvalidArgumentsException extends RuntimeException {
    public PSInvalidArgumentsException(String message) {
        super(message);
    }
}
