/*
 * A mutable builder that collects optional settings and turns them into an immutable
 * BigFootConfig. Callers set properties, usually inside the config DSL lambda, and then call
 * build. The submit URL and app SKU are required. Unset numeric settings fall back to the
 * companion defaults, and the sending interval is also raised to a floor.
 */
package com.brivirel.bigfoot.configuration

import com.brivirel.android.config.DistributionType
import kotlin.math.max

class BigFootConfigBuilder {
    var submitUrl: String? = null
    var appSku: String? = null
    var environment: Environment = Environment.PRODUCTION
    var distributionType: DistributionType = DistributionType.GOOGLE

    var eventsBatchSendingInterval: Long? = null

    // Falls back to the default interval and never goes below the minimum
    val effectiveEventsBatchSendingInterval: Long
        get() {
            // Worked cases: null gives max(20, 5) = 20, 3 gives max(3, 5) = 5, and 30 stays 30.
            return max(eventsBatchSendingInterval ?: DefaultEventSendingInterval, MinBatchSendingInterval)
        }

    var parameters: Map<String, String>? = null
    var eventsBatchSize: Int? = null
    var eventsBatchMaxSize: Int? = null
    var sendPayloadWithoutEvents: Boolean = false

    /**
     * Runs the lambda on a fresh holder and then copies its value into submitUrl, even when that
     * value is null, which overwrites any earlier URL. The holder is returned to the caller.
     */
    fun configureSubmitUrl(builder: StringHolder.() -> Unit): StringHolder {
        return StringHolder().apply(builder).apply { submitUrl = value }
    }

    /**
     * Throws IllegalArgumentException if submitUrl or appSku is still null. A null parameters map
     * becomes an empty map.
     */
    fun build(): BigFootConfig {
        return BigFootConfig(
            submitUrl = submitUrl ?: throw IllegalArgumentException("BigFoot submit url must be not null"),
            appSku = appSku ?: throw IllegalArgumentException("BigFoot app sku must be not null"),
            environment = environment,
            distributionType = distributionType,
            parameters = parameters.orEmpty(),
            eventsBatchSendingInterval = effectiveEventsBatchSendingInterval,
            eventsBatchSize = eventsBatchSize ?: DefaultEventBatchSize,
            eventsBatchMaxSize = eventsBatchMaxSize ?: DefaultMaxEventBatchSize,
            sendPayloadWithoutEvents = sendPayloadWithoutEvents
        )
    }

    /**
     * The interval, batch size and max batch size defaults used by
     * effectiveEventsBatchSendingInterval and build.
     */
    companion object {
        private const val DefaultEventSendingInterval = 20L
        private const val MinBatchSendingInterval = 5L
        private const val DefaultEventBatchSize = 50
        private const val DefaultMaxEventBatchSize = 100
    }
}
