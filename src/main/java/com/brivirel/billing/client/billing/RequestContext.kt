package com.brivirel.billing.client.billing

/**
 * Where a billing request comes from: the screen (currentApiLevel), the placement or source that
 * opened it (target) and its marketing properties.
 */
data class RequestContext(
    val currentApiLevel: String?,
    val target: String?,
    val userProperties: Map<String, String>?
)

/**
 * The name that the app gives the request context.
 */
typealias PurchaseSource = RequestContext
