package com.brivirel.device.info

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.brivirel.android.AppContext

/**
 * Connection state of the active network.
 */
object NetworkState {

    private fun capabilities(): NetworkCapabilities? {
        val manager = AppContext.requireApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.getNetworkCapabilities(manager.activeNetwork)
    }

    fun isConnected(): Boolean = capabilities()?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    /**
     * Connected through a network that was validated to reach the internet.
     */
    fun isReachable(): Boolean = capabilities()?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true
}
