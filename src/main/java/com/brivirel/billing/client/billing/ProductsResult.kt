package com.brivirel.billing.client.billing

import com.brivirel.android.billing.abstraction.ProductDetails2

/**
 * A subscription product as the store describes it, with its offers.
 */
data class SubscriptionDetails(val productDetails: ProductDetails2)

/**
 * The store's answer to a [ProductQuery]; [productDetails] lists subscriptions first.
 */
data class ProductsResult(
    val subscriptions: List<SubscriptionDetails>,
    val inApps: List<ProductDetails2>
) {
    val productDetails: List<ProductDetails2>
        get() = subscriptions.map { it.productDetails } + inApps
}
