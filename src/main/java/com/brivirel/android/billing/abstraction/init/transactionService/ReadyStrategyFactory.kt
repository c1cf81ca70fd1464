/*
 * Contract for building a ReadyStrategy bound to a BillingService. The backend-specific
 * implementation decides when each supplied callback runs, including retry scheduling, and which
 * logTag is used.
 */
package com.brivirel.android.billing.abstraction.init.transactionService

import com.brivirel.android.billing.abstraction.BillingService

interface ReadyStrategyFactory {
    /**
     * Builds the transaction service's strategy; onRetry receives the attempt count.
     */
    fun create(
        billingService: BillingService,
        onPurchasesStateChanged: () -> Unit,
        onConnected: () -> Unit,
        onBillingReady: () -> Unit,
        onRetry: (Int) -> Unit,
        scheduleNextAttempt: () -> Unit,
        onClientEnded: () -> Unit,
        logTag: String
    ): ReadyStrategy
}
