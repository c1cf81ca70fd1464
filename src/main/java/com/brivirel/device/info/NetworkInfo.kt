/*
 * Each call looks up the active network again, so answers can differ between calls. Results are
 * strings, with booleans turned into "true" or "false".
 */
package com.brivirel.device.info

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import com.brivirel.android.AppContext

/**
 * Details of the active network, each null when unknown.
 */
object NetworkInfo {

    private val app get() = AppContext.requireApplication()
    private val connectivity get() = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Nullable cast: without a telephony service, carrier and dataEnabled give null.
     */
    private val telephony get() = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
    private fun capabilities() = connectivity.getNetworkCapabilities(connectivity.activeNetwork)

    fun carrier(): String? = telephony?.networkOperatorName

    /**
     * Gives "false" also when there is no active network.
     */
    fun wifi(): String = (capabilities()?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true).toString()

    /**
     * Wi-Fi is tested first, so a network with both Wi-Fi and cellular transports counts as wifi;
     * the result is null without an active network.
     */
    fun connectionType(): String? = capabilities()?.let {
        when {
            it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
    }

    @Suppress("DEPRECATION")
    fun networkType(): String? = connectivity.activeNetworkInfo?.subtypeName

    /**
     * The first link address, which may be IPv4 or IPv6.
     */
    fun ipAddress(): String? =
        connectivity.getLinkProperties(connectivity.activeNetwork)?.linkAddresses?.firstOrNull()?.address?.hostAddress

    /**
     * Any exception from the query becomes null.
     */
    @Suppress("DEPRECATION")
    fun dataEnabled(): String? = runCatching { telephony?.isDataEnabled?.toString() }.getOrNull()

    /**
     * Counts the internet capability, not a validated connection.
     */
    fun available(): String = NetworkState.isConnected().toString()

    @Suppress("DEPRECATION")
    fun roaming(): String? = connectivity.activeNetworkInfo?.isRoaming?.toString()
}
