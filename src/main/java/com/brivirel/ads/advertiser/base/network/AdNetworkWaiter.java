/*
 * Watches connectivity broadcasts and notifies a listener whenever one arrives while a network is
 * connected, which can happen several times; unregister stops it.
 */
package com.brivirel.ads.advertiser.base.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ads.web.NetworkUtils;

/**
 * Tells its listener when the device is online again.
 */
public class AdNetworkWaiter {

    public interface AdNetworkListener {
        void onNetworkConnected();
    }

    private BroadcastReceiver receiver;

    public void register(Context context, AdNetworkListener listener) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    listener.onNetworkConnected();
                }
            }
        };
        // Registered without a handler, so onReceive and the listener run on the main thread.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Cleared so a second unregister does nothing instead of getting an
            // IllegalArgumentException from unregisterReceiver.
            receiver = null;
        }
    }
}
