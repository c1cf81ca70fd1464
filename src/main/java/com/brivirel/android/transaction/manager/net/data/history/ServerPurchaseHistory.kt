/*
 * Gson model of a server reply that splits a user's purchase history into subscription and in-app
 * lists.
 */
package com.brivirel.android.transaction.manager.net.data.history

import androidx.annotation.Keep

@Keep
internal data class ServerPurchaseHistory(
    val subscriptions: List<ServerPurchaseHistoryItem>,
    val inapps: List<ServerPurchaseHistoryItem>,
)
