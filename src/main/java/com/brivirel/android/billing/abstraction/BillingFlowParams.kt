/*
 * Bundles the product, optional offer token and replacement settings passed to
 * BillingService.launchBillingFlow.
 */
package com.brivirel.android.billing.abstraction

data class BillingFlowParams(
    val productDetails: ProductDetails2,
    val offerToken: String?,
    val oldSku: String?,
    val purchaseToken: String?,
    val replaceSkusProrationMode: ReplaceSkusProrationMode?,
    val isSubscription: Boolean
)
