/*
 * Static wrappers that pass a tag and a message or Throwable straight to the matching
 * android.util.Log level.
 */
package com.brivirel.myclockfree.utils;

import android.util.Log;

/** Short log calls of the older code, on android.util.Log. */
public final class ALog {
    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Logs the Throwable at warning level with no separate message.
     */
    public static void w(String tag, Throwable t) {
        Log.w(tag, t);
    }

    public static void e(String tag, Throwable t) {
        // String.valueOf turns a null exception message into the text "null" rather than passing
        // null.
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }

    public static void e(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    /** Logs the calling method's name under the tag. */
    public static void trace(String tag) {
        // In a fresh Throwable's stack, entry 0 is trace itself and entry 1 is its caller. A
        // shorter stack logs an empty name.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        Log.v(tag, stack.length > 1 ? stack[1].getMethodName() : "");
    }
}
