/*
 * Selects the backend base URL: two fixed endpoints as singletons, plus Custom for any other
 * address.
 */
package com.dormevan.spidersense.domain.network.entities

sealed class NetworkEndpoint {
    /**
     * Custom takes its URL as given, with no check of its form.
     */
    abstract val baseUrl: String
    object Production : NetworkEndpoint() {
        private val productionUrl = "https://events.example"
        override val baseUrl: String get() = productionUrl
    }

    object Staging : NetworkEndpoint() {
        private val stagingUrl = "https://staging.events.example"
        override val baseUrl: String get() = stagingUrl
    }

    /**
     * Another backend, e.g. a replacement server on this machine.
     */
    data class Custom(override val baseUrl: String) : NetworkEndpoint()
}
