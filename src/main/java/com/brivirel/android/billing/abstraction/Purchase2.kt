/*
 * Describes one purchase in store-neutral form: its state, token, order data, time and optional
 * subscription and raw JSON fields.
 */
package com.brivirel.android.billing.abstraction

data class Purchase2(
    val purchaseState: PurchaseState,
    val sku: String,
    val purchaseToken: String,
    val isAcknowledged: Boolean,
    val packageName: String,
    val developerPayload: String?,
    val orderId: String,
    val purchaseTime: Long,
    val isAutoRenewing: Boolean,
    val subscriptionId: String?,
    val originalJson: String?
) {
    /**
     * PENDING and UNSPECIFIED_STATE are kept apart from PURCHASED.
     */
    enum class PurchaseState {
        UNSPECIFIED_STATE, PURCHASED, PENDING
    }
}
