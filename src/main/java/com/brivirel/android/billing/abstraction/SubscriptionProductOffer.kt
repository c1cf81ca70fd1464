package com.brivirel.android.billing.abstraction

/**
 * Represents an offer available to the user to purchase as a subscription to a product.
 *
 * @param offerToken Offer token required to purchase an offer to a subscription product.
 *
 * @param basePlanId Base plan id of this offer.
 *
 * @param offerId Optional offer id. May be `null`.
 *
 * @param pricingPhases Pricing phases of the offer.
 *
 * @param tags Tags of the offer.
 */
data class SubscriptionProductOffer(
    val offerToken: String,
    val basePlanId: String,
    val offerId: String?,
    val pricingPhases: List<SubscriptionPricingPhase>,
    val tags: List<String>
) {}
