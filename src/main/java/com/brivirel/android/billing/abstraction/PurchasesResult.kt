/*
 * Bundles a response code, BillingResult and purchases; purchases just returns purchasesList.
 */
package com.brivirel.android.billing.abstraction

data class PurchasesResult(
    val responseCode: Int,
    val billingResult: BillingResult,
    val purchasesList: List<Purchase2>
) {
    val purchases: List<Purchase2>
        get() = purchasesList
}
