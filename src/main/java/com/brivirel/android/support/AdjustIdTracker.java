/*
 * Sends a non-null, non-empty identifier to BigFoot as the "Adjust_ID" property; null and empty
 * strings are ignored.
 */
package com.brivirel.android.support;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.brivirel.bigfoot.BigFoot;

public final class AdjustIdTracker {
    public static void track(@Nullable String str) {
        if (str != null && !TextUtils.isEmpty(str)) {
            BigFoot.setProperty("Adjust_ID", str);
        }
    }
}
