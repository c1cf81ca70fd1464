/*
 * Replaces every space in a name with an underscore and passes null through unchanged.
 */
package com.brivirel.android.support.firebase;

import androidx.annotation.Nullable;

public class FirebaseNameSanitizer {
    public static String sanitize(@Nullable String str) {
        if (str == null) {
            return null;
        }
        return str.replace(" ", "_");
    }
}
