package com.brivirel.android.billing.gp.listeners

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.brivirel.android.billing.abstraction.PurchasesCallback
import com.brivirel.android.billing.gp.toBillingResult
import com.brivirel.android.billing.gp.toPurchase2

/**
 * Passes Play's purchase updates on to a [PurchasesCallback]; no purchases come as an empty list.
 */
internal class PurchasesUpdatedListenerAdapter(private val callback: PurchasesCallback) : PurchasesUpdatedListener {

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        callback.onPurchasesResponse(billingResult.toBillingResult(), purchases.orEmpty().map { it.toPurchase2() })
    }
}
