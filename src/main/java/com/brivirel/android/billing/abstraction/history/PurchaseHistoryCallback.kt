/*
 * Receives the outcome of a purchase history query; the result and its items arrive together in
 * one call.
 */
package com.brivirel.android.billing.abstraction.history

import com.brivirel.android.billing.abstraction.BillingResult

interface PurchaseHistoryCallback {
    fun onHistoryLoaded(
        billingResult: BillingResult,
        purchaseHistory: List<PurchaseHistoryItem>
    )
}
