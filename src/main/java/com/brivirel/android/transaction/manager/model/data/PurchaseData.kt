/*
 * Describes one purchase: its type, identifiers, billing system and purposes, with nullable fields
 * for values a source may lack, such as orderId.
 */
package com.brivirel.android.transaction.manager.model.data

import com.brivirel.android.billing.abstraction.data.BillingType

data class PurchaseData(
    val type: ProductType,
    val purchaseToken: String?,
    val orderId: String?,
    val productId: String,
    val bundleId: String?,
    val developerPayload: String?,
    val sdkVersion: String?,
    val existOnGoogle: Boolean,
    val billingType: BillingType,
    val purposes: List<InAppPurpose>,
    val subscriptionId: String?
)
