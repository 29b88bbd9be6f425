/*
 * A feature identifies itself by a name and a PSFeatureType.
 */
package com.jalriria.playlinksdk.features;

/**
 * A feature built on the SDK's core, such as rewarded ads.
 */
public interface PSFeature {
    String getName();

    PSFeatureType getType();
}
