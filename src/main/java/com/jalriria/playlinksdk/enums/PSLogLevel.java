/*
 * Log level choices; Info is the only value defined here.
 */
package com.jalriria.playlinksdk.enums;

public enum PSLogLevel {
    Info
}
