/*
 * Kinds of SDK feature; Ads is the only value defined here.
 */
package com.jalriria.playlinksdk.features;

public enum PSFeatureType {
    Ads
}
