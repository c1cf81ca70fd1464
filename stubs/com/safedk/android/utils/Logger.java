// Stand-in for AppLovin SafeDK's Logger (not served by any registry): the app's SafeDK startActivity wrappers call Logger.d.
package com.safedk.android.utils;

public class Logger {
    public static void d(String message) {
        android.util.Log.d("SafeDK", message);
    }
}
