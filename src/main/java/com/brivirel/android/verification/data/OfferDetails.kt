package com.brivirel.android.verification.data

import androidx.annotation.Keep

/**
 * The base plan and offer that a subscription was bought with.
 */
@Keep
data class OfferDetails(val offerTags: List<String>, val basePlanId: String, val offerId: String?)
