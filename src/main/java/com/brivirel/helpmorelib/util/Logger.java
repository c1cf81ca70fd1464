/*
 * Writes debug messages to Android's log. The one-argument form uses the tag "helpmore".
 */
package com.brivirel.helpmorelib.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "helpmore";

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
