/*
 * Supplies the Play-backed BillingService behind the abstraction's BillingClientFactory interface,
 * so callers of create never see Play's types.
 */
package com.brivirel.android.billing.gp.init.client

import android.content.Context
import androidx.annotation.Keep
import com.brivirel.android.billing.abstraction.BillingService
import com.brivirel.android.billing.abstraction.PurchasesCallback
import com.brivirel.android.billing.abstraction.init.client.BillingClientFactory
import com.brivirel.android.billing.gp.BillingClient

/**
 * Loaded by name by BillingClientFactoryProvider: creates the Google Play [BillingClient].
 */
@Keep
class GooglePlayBillingClientFactory : BillingClientFactory {
    /**
     * Every call builds a new BillingClient and hands it the caller's listener unchanged.
     */
    override fun create(context: Context, purchasesUpdatedListener: PurchasesCallback): BillingService =
        BillingClient(context, purchasesUpdatedListener)
}
