/*
 * Filters raw wifi network-state broadcasts into single connect and disconnect events and starts
 * the resolver service for each. Two static flags make the events alternate: a connection is
 * forwarded only while firstTimeConnecting is set, and after that only a disconnection can pass,
 * and the reverse. A connection needs a connected NetworkInfo and a non-empty BSSID. A
 * disconnection needs a state that is not connecting and extra info starting with the unknown-SSID
 * marker.
 */
package com.talvato.android.quinoa.lib.visit;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.talvato.android.quinoa.lib.BaseReceiver;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;

/**
 * Receives wifi network state broadcasts and forwards connections and disconnections
 * to {@link WifiConnectionChangedResolverIntentService}
 */
public class WifiConnectionReceiver extends BaseReceiver {

    /**
     * Static so the state outlives each receiver instance; both start true, so the first connect
     * or the first disconnect after the class loads is forwarded.
     */
    static boolean firstTimeConnecting = true;
    static boolean firstTimeDisconnecting = true;

    public WifiConnectionReceiver() {
        super("WifiConnectionReceiver");
    }

    @Override
    public void receive(Context context, @NonNull Intent intent) {

        // Broadcasts without a NetworkInfo extra are ignored.
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        String bssid = intent.getStringExtra(WifiManager.EXTRA_BSSID);

        if(networkInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            // May be null; it is passed on unchecked, and the resolver's validity check handles
            // that.
            WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);

            if (wifiConnectionEstablished(networkInfo, bssid)) {
                // Blocks repeat connection broadcasts and re-arms the disconnect path. For
                // example, the sequence connect, connect, disconnect forwards only the first
                // connect and the disconnect.
                firstTimeConnecting = false;
                firstTimeDisconnecting = true;

                // connected
                resolveWifiConnectionChanged(context, wifiInfo, true);
            } else if (wifiConnectionLost(networkInfo)) {
                firstTimeDisconnecting = false;
                firstTimeConnecting = true;

                // disconnected
                resolveWifiConnectionChanged(context, wifiInfo, false);
            }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void resolveWifiConnectionChanged(Context context, WifiInfo wifiInfo, boolean connected) {
        // On a connection the WifiInfo is logged through its toString.
        tracer.trace("Wifi " + (connected ? "connected to " + wifiInfo : "disconnected"));
        QuinoaContext quinoaContext = getQuinoaContext(context);
        Intent serviceIntent = WifiConnectionChangedResolverIntentService.buildIntent(quinoaContext, wifiInfo, connected);
        quinoaContext.startService(serviceIntent);
    }

    private boolean wifiConnectionEstablished(NetworkInfo networkInfo, String bssid) {
        return networkInfo.isConnectedOrConnecting()
                && networkInfo.isConnected()
                && !TextUtils.isEmpty(bssid)
                && firstTimeConnecting;
    }

    private boolean wifiConnectionLost(NetworkInfo networkInfo) {
        return !networkInfo.isConnectedOrConnecting() && isSsidEmpty(networkInfo.getExtraInfo()) && firstTimeDisconnecting;
    }

    private boolean isSsidEmpty(String ssid) {
        return ssid != null && ssid.startsWith("<unknown ssid>");
    }

    @VisibleForTesting
    QuinoaContext getQuinoaContext(Context context) {
        return new QuinoaContext(context.getApplicationContext());
    }

    @VisibleForTesting
    ConfigProvider getConfigLoader(QuinoaContext quinoaContext) {
        return ConfigProvider.INSTANCE;
    }
}
