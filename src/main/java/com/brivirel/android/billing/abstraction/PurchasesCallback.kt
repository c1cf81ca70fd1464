/*
 * Receives a BillingResult together with the Purchase2 list a query returned.
 */
package com.brivirel.android.billing.abstraction

interface PurchasesCallback {
    fun onPurchasesResponse(result: BillingResult, purchases: List<Purchase2>)
}
