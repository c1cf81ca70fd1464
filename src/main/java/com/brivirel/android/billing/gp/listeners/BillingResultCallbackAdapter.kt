/*
 * Lets a BillingResultCallback receive the outcome of a Play consume call.
 */
package com.brivirel.android.billing.gp.listeners

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.brivirel.android.billing.abstraction.BillingResultCallback
import com.brivirel.android.billing.gp.toBillingResult

/**
 * Passes Play's consume answer on to a [BillingResultCallback].
 */
internal class BillingResultCallbackAdapter(private val callback: BillingResultCallback) : ConsumeResponseListener {

    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        // The result is converted, and the purchase token is passed on unchanged so the callback
        // can tell which purchase the result concerns.
        callback.onConsumeResult(billingResult.toBillingResult(), purchaseToken)
    }
}
