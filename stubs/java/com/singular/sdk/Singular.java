/* Stand-in for the Singular attribution SDK (not rebuilt here): it takes the data-sharing flag and keeps nothing. */
package com.singular.sdk;

public class Singular {
    public static void limitDataSharing(boolean shouldLimitDataSharing) {
    }
}
