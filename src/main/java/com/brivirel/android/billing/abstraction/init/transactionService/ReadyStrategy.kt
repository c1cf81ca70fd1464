package com.brivirel.android.billing.abstraction.init.transactionService

/**
 * What the transaction service does when the billing service is ready, or not yet ready.
 */
interface ReadyStrategy {
    fun onReady()

    fun onNotReady(attemptCount: Int)
}
