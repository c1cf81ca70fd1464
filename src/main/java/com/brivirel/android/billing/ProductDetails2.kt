/*
 * Models loaded product details as a sealed hierarchy that shares productId. Subscriptions carry a
 * list of offers, each holding its own pricing phases, while in-app products hold a single price
 * directly.
 */
package com.brivirel.android.billing

import com.brivirel.android.verification.data.SubscriptionPeriod

/**
 * Класс для хранения сведений по покупке / подписке
 */

sealed class ProductDetails2 constructor(
    val productId: String
) {
    class SubscriptionProduct(
        productId: String,
        val offers: List<SubscriptionOffer>
    ) : ProductDetails2(productId) {
        /**
         * One purchasable offer of a subscription; its offerToken is the kind of value
         * BillingManager.purchase accepts as offerToken.
         */
        data class SubscriptionOffer(
            val offerToken: String,
            val basePlanId: String,
            val offerId: String?,
            val tags: List<String>,
            val phases: List<SubscriptionPhase>
        )

        /**
         * price holds the numeric amount and localizedPrice the display text; cycleCount counts
         * how many times period repeats.
         */
        data class SubscriptionPhase(
            val price: Double,
            val localizedPrice: String,
            val currency: String,
            val period: SubscriptionPeriod,
            val cycleCount: Int
        )
    }
    class InAppProduct constructor(
        productId: String,
        val price: Double,
        val localizedPrice: String,
        val currency: String
    ) : ProductDetails2(productId)
}
