/*
 * Collects appId and appUrl as nullable properties and builds a ConsentConfig, with build throwing
 * IllegalArgumentException if either is still null.
 */
package com.brivirel.consent

class ConsentConfigBuilder {

    var appId: String? = null
    var appUrl: String? = null

    fun build(): ConsentConfig {
        return ConsentConfig(
            appId = appId ?: requireNotNull(appId) { "Consent appId must be not null" },
            appUrl = appUrl ?: requireNotNull(appUrl) { "Consent appUrl must be not null" }
        )
    }
}
