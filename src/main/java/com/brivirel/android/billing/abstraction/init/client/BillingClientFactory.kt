package com.brivirel.android.billing.abstraction.init.client

import android.content.Context
import com.brivirel.android.billing.abstraction.BillingService
import com.brivirel.android.billing.abstraction.PurchasesCallback

/**
 * Creates the store's [BillingService]; purchase updates go to the given listener.
 */
interface BillingClientFactory {
    fun create(context: Context, purchasesUpdatedListener: PurchasesCallback): BillingService
}
