package com.jalriria;

import com.jalriria.showstar.BuildConfig;

/**
 * Holds the app's BuildConfig instance.
 *
 */
public class AppBuildConfig
{
    /**
     * A single shared instance, so code can read build flags through this class instead of naming
     * the app's BuildConfig.
     */
    public static final BuildConfig config = new BuildConfig();
}
