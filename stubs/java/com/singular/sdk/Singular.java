/* Stand-in for the Singular attribution SDK (not rebuilt here): it keeps the data-sharing flag. */
package com.singular.sdk;

public class Singular {
    private static boolean sLimitDataSharing;

    public static void limitDataSharing(boolean shouldLimitDataSharing) {
        sLimitDataSharing = shouldLimitDataSharing;
    }
}
