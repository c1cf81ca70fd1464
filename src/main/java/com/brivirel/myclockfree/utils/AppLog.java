/*
 * Passes debug, warning and error lines straight to android.util.Log under the caller's tag.
 */
package com.brivirel.myclockfree.utils;

import android.util.Log;

/** Log calls with a format and its arguments. */
public final class AppLog {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String format, Object... args) {
        // A format that does not match its arguments throws here, before anything is logged.
        Log.w(tag, String.format(format, args));
    }

    public static void e(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
