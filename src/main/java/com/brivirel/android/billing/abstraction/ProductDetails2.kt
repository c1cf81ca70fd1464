/*
 * Holds one product in store-neutral form, with its identifiers, display texts, type, subscription
 * offers and optional one-time offer.
 */
package com.brivirel.android.billing.abstraction

/**
 * isSubscription depends only on type, not on whether subscriptionOffers is empty or
 * oneTimePurchaseOffer is set.
 */
data class ProductDetails2(
    /**
     * Original product object.
     */
    val originalProduct: Any?,
    val sku: String,
    val name: String,
    val title: String,
    val description: String,
    val type: BillingService.SkuType,
    val subscriptionOffers: List<SubscriptionProductOffer>,
    val oneTimePurchaseOffer: OneTimePurchaseOffer?
) {
    /**
     * `true` if [type] is [BillingService.SkuType.SUBS].
     */
    val isSubscription: Boolean
        get() = type == BillingService.SkuType.SUBS
}
