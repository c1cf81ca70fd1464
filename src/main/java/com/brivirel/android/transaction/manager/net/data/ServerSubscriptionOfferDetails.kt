/*
 * Base plan and optional offer of a subscription in the server's verdict.
 */
package com.brivirel.android.transaction.manager.net.data

import androidx.annotation.Keep

@Keep
data class ServerSubscriptionOfferDetails(
    val offerTags: List<String>?,
    val basePlanId: String,
    val offerId: String?,
)
