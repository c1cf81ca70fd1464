/*
 * Delivers a BillingResult plus token string to the caller of queryProductDetails.
 */
package com.brivirel.android.billing.abstraction

interface BillingResultCallback {
    fun onConsumeResult(result: BillingResult, token: String)
}
