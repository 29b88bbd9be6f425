/*
 * Operating system choice; AutoDetect is the only value defined here.
 */
package com.jalriria.playlinksdk.enums;

public enum PSOperatingSystem {
    AutoDetect
}
