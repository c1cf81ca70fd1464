package com.brivirel.android.network

import okhttp3.ConnectionSpec

/**
 * Provides a list of connection specifications for network connections,
 * supporting modern TLS (Transport Layer Security) and cleartext(HTTP).
 *
 * @see ConnectionSpec for details on connection specifications.
 */
object ConnectionSpecProvider {

    /**
     * Returns a list of supported connection specifications.
     *
     * @return A list of [ConnectionSpec] objects, containing the supported specifications.
     */
    val connectionSpecs: List<ConnectionSpec>
        get() = listOf(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT)
}
