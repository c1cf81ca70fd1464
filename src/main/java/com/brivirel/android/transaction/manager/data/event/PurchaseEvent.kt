/*
 * Immutable value describing one purchase: product, screen and source.
 */
package com.brivirel.android.transaction.manager.data.event

data class PurchaseEvent(
    val isSubscription: Boolean,
    val productId: String,
    val screenId: String,
    val source: String,
    val productName: String?,
)
