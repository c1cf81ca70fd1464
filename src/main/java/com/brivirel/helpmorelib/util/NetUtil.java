/*
 * Reports whether the active network is connected, using the ConnectivityManager from
 * HelpMoreManger's context, so HelpMoreManger.init must run first.
 */
package com.brivirel.helpmorelib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivirel.helpmorelib.HelpMoreManger;

public class NetUtil {

    public static boolean isNetworkAvailable() {
        final ConnectivityManager manager = (ConnectivityManager) HelpMoreManger.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable.
        return info != null && info.isConnected();
    }
}
