/*
 * Builds the ReadyStrategy defined in this package. The billing client, the scheduling callbacks
 * and the log tag are passed to its constructor in order, and the returned strategy uses them
 * whenever the service reports a ready or not-ready environment.
 */
package com.brivirel.android.billing.gp.init.transactionService

import com.brivirel.android.billing.abstraction.BillingService as BillingClient

/**
 * Base implementation of the [ReadyStrategyFactory] which creates [ReadyStrategy] instances,
 * uses specified parameters to schedule key actions.
 */
class ReadyStrategyFactory : com.brivirel.android.billing.abstraction.init.transactionService.ReadyStrategyFactory {

    override fun create(billingClient: BillingClient,
                        setRepeating: () -> Unit,
                        cancelScheduledAttempt: () -> Unit,
                        checkPurchases: () -> Unit,
                        rewriteAttemptCount: (attemptCount: Int) -> Unit,
                        stopPurchasesCheckJob: () -> Unit,
                        stopCheckPurchasesJob: () -> Unit,
                        logTag: String
    ): ReadyStrategy {
        // The stopCheckPurchasesJob argument becomes the strategy's disconnect handler.
        return ReadyStrategy(
                billingClient,
                setRepeating,
                cancelScheduledAttempt,
                checkPurchases,
                rewriteAttemptCount,
                stopCheckPurchasesJob,
                logTag
        )
    }

}
