/*
 * Checks email text against Android's built-in address pattern; null is rejected.
 */
package com.jalriria.playlinksdk.system.utilities;

import android.util.Patterns;

public class StringUtilities {
    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
