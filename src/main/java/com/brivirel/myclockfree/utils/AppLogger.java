/*
 * Writes error and session lines to the system log under one fixed tag; each method builds its
 * text by plain string concatenation.
 */
package com.brivirel.myclockfree.utils;

import android.util.Log;

/** Log lines of the app's own events. */
public final class AppLogger {
    private static final String TAG = "AppLogger";

    public static void logError(String source, String key, String category, String message) {
        Log.e(TAG, source + " " + key + " " + category + ": " + message);
    }

    public static void logSessionDuration(long minutes) {
        Log.i(TAG, "session " + minutes + " min");
    }
}
