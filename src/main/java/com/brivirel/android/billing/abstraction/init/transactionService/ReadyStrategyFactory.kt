package com.brivirel.android.billing.abstraction.init.transactionService

import com.brivirel.android.billing.abstraction.BillingService

interface ReadyStrategyFactory {
    /**
     * Builds a strategy for one purchase of sku; onError receives an Int code.
     */
    fun create(
        billingService: BillingService,
        onReady: () -> Unit,
        onConnected: () -> Unit,
        onDisconnected: () -> Unit,
        onError: (Int) -> Unit,
        onCancelled: () -> Unit,
        onFinished: () -> Unit,
        sku: String
    ): ReadyStrategy
}
