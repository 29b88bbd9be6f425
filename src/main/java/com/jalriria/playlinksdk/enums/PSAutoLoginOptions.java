/*
 * Automatic login choices; LastKnown is the only value defined here.
 */
package com.jalriria.playlinksdk.enums;

public enum PSAutoLoginOptions {
    LastKnown
}
