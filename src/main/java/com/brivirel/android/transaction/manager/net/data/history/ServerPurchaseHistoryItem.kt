/*
 * One purchase history record from the server, with product id, purchase token, purchase time and
 * an optional developer payload.
 */
package com.brivirel.android.transaction.manager.net.data.history

import androidx.annotation.Keep

@Keep
internal data class ServerPurchaseHistoryItem(
    val sku: String,
    val purchaseToken: String,
    val purchaseTime: Long,
    val developerPayload: String?,
)
