/*
 * Holds the settings object the library is configured with. Its one derived property makes sure
 * the submit URL ends in a slash, so paths can be appended to it directly.
 */
package com.brivirel.bigfoot.configuration

import com.brivirel.android.config.DistributionType

data class BigFootConfig(
    val submitUrl: String,
    val appSku: String,
    val environment: Environment,
    val distributionType: DistributionType,
    val parameters: Map<String, String>,
    val eventsBatchSendingInterval: Long,
    val eventsBatchSize: Int,
    val eventsBatchMaxSize: Int,
    val sendPayloadWithoutEvents: Boolean,
){
    /**
     * Computed on every read: "api" becomes "api/", while "api/" is returned unchanged.
     */
    val submitUrlWithSlash: String
        get() {
            return if (submitUrl.last() != '/') {
                "$submitUrl/"
            } else submitUrl
        }
}
