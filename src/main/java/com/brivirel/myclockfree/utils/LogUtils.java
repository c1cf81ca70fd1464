/*
 * Thin static wrappers over android.util.Log. Every method forwards the caller's tag, message and
 * throwable at debug, info, warning or error level, and several overloads differ only in name,
 * such as warn, warning and logWarning. Only debug(String) supplies its own tag.
 */
package com.brivirel.myclockfree.utils;

import android.util.Log;

/** The app's log calls, on android.util.Log. */
public final class LogUtils {
    /**
     * The fixed tag is used only by the one-argument debug overload. Every other method logs under
     * the tag its caller passes.
     */
    private static final String TAG = "MyClock";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * String.valueOf turns a throwable with a null message into the text "null", so Log.d still
     * gets a non-null message string.
     */
    public static void debug(String tag, Throwable t) {
        Log.d(tag, String.valueOf(t.getMessage()), t);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warning(String tag, String message) {
        Log.w(tag, message);
    }

    /**
     * With no message argument, the log line carries only the throwable and its stack trace.
     */
    public static void warning(String tag, Throwable t) {
        Log.w(tag, t);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warn(String tag, String message, Throwable t) {
        Log.w(tag, message, t);
    }

    public static void logWarning(String tag, Throwable t) {
        Log.w(tag, t);
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, Throwable t) {
        // Same null-message handling as the debug overload that takes a throwable.
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static void logError(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logException(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }
}
