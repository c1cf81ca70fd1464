package com.brivirel.android.billing

/**
 * Where a billing request comes from: the screen, the source that opened it and the marketing
 * parameters that go with its events.
 */
data class BillingContext(
    val screenId: String?,
    val source: String?,
    val marketingContext: Map<String, String>
)

/**
 * The name that am4 gives the billing context.
 */
typealias BillingRequest = BillingContext

/**
 * The name that am4 gives the billing manager handed to it.
 */
typealias BillingBridge = BillingManager
