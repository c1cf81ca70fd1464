package com.brivirel.billing.client.billing

import com.brivirel.android.billing.abstraction.ProductDetails2

/**
 * A purchase to launch: the product, the subscription offer to buy (null for an in-app product) and
 * where the request comes from.
 */
data class PurchaseRequest(
    val product: ProductDetails2,
    val subscriptionOfferToken: String?,
    val currentApiLevel: String?,
    val target: String?,
    val accountId: String?,
    val isSubscription: Boolean,
    val userProperties: Map<String, String>?
)

/**
 * The name that the app gives the purchase request.
 */
typealias PurchaseParams = PurchaseRequest
