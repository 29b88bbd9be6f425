/*
 * Feature flags; Marketing is the only value defined here.
 */
package com.jalriria.playlinksdk.enums;

public enum PSFeatureFlags {
    Marketing
}
