/*
 * Watches Android connectivity and reports connection changes as library events. register asks
 * ConnectivityManager for networks that have internet capability, and unregister detaches the same
 * single callback object. The last reported state is stored as a boolean in preferences, and the
 * callbacks check it first, so an event is sent only when the stored state flips.
 * hasActiveTransport queries the current active network directly and does not use the stored flag.
 */
package com.brivirel.bigfoot.internet

import android.Manifest.permission.ACCESS_NETWORK_STATE
import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.annotation.RequiresPermission
import com.brivirel.android.AppContext
import com.brivirel.bigfoot.BigFoot
import com.brivirel.bigfoot.model.events.ConnectionState
import com.brivirel.bigfoot.model.events.InternetConnectionEvent
import com.brivirel.bigfoot.model.events.withSource
import com.brivirel.bigfoot.util.PreferencesStorage

internal object InternetConnectionMonitor {

    private const val KEY_CONNECTION_STATE = "internet_connection_state"

    /**
     * Created on first use, and it holds the last reported connection state under
     * KEY_CONNECTION_STATE.
     */
    private val storage by lazy { PreferencesStorage("internet_connection_storage") }
    private val connectivityManager by lazy {
        AppContext.requireApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Transport types added together are alternatives, so a network matches if it has internet
     * capability on either Wi-Fi or cellular.
     */
    private val networkRequest by lazy {
        NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()
    }

    /**
     * One shared instance, so the callback passed to register is the one that unregister removes.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            // If the stored state is already connected, nothing is sent. The event goes out first,
            // and only then is the flag set.
            if(isConnected()) return
            BigFoot.sendEvent(InternetConnectionEvent(ConnectionState.AppearedState()).withSource("com.brivirel.bigfoot:2.64.0"))
            setConnected(true)
        }

        override fun onLost(network: Network) {
            // Sends the disappeared event only when the stored state is currently connected.
            if(!isConnected()) return
            BigFoot.sendEvent(InternetConnectionEvent(ConnectionState.DisappearedState()).withSource("com.brivirel.bigfoot:2.64.0"))
            setConnected(false)
        }

        // Capability changes are ignored; only availability and loss affect the stored state.
        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
        }
    }

    /**
     * Returns false when there is no active network or no capabilities for it. Otherwise it
     * returns true only if that network uses Wi-Fi or cellular transport.
     */
    @SuppressLint("MissingPermission")
    @RequiresPermission(ACCESS_NETWORK_STATE)
    fun hasActiveTransport(): Boolean {
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
        val hasWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        val hasCellularNetwork = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)

        return hasWifi || hasCellularNetwork
    }

    fun isConnected() = storage.getBoolean(KEY_CONNECTION_STATE)
    fun setConnected(value: Boolean) {
        storage.putBoolean(KEY_CONNECTION_STATE, value)
    }

    fun register() {
        // Android rejects registering the same callback instance twice, so calls must alternate
        // with unregister.
        connectivityManager.requestNetwork(networkRequest, networkCallback)
    }

    fun unregister() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
