/*
 * One purchase in the purchases list of a track or verify request, with its type, token, ids and
 * billing type.
 */
package com.brivirel.android.transaction.manager.net.data

import androidx.annotation.Keep

@Keep
data class ServerPurchase(
    val type: ServerPurchaseType,
    val purchaseToken: String?,
    val orderId: String?,
    val productId: String,
    val bundleId: String?,
    val developerPayload: String?,
    val sdkVersion: String?,
    val existOnGoogle: Boolean,
    val billingType: ServerBillingType,
    val subscriptionId: String?,
)
