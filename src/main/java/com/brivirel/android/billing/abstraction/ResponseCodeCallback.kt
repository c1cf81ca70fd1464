/*
 * Receives only the integer response code passed to BillingService.consumePurchase's listener.
 */
package com.brivirel.android.billing.abstraction

interface ResponseCodeCallback {
    fun onResponseCode(responseCode: Int)
}
