/*
 * Manages connecting the billing client for a transaction service. onNotReady stores the attempt
 * count and starts a connection unless one is already pending, while onReady schedules repeats,
 * resets the count to zero and cancels any scheduled attempt. The connecting flag is shared by
 * onNotReady and the setup listener: it turns on when a connection starts and turns off only when
 * setup finishes, which then triggers a purchase check. A disconnect stops the purchase-check job
 * without touching the flag.
 */
package com.brivirel.android.billing.gp.init.transactionService

import com.brivirel.android.billing.abstraction.BillingService as BillingClient
import com.brivirel.android.billing.abstraction.BillingConnectionListener
import com.brivirel.android.billing.abstraction.BillingResult
import timber.log.Timber

/**
 * Base implementation of the [ReadyStrategy] which uses specified parameters to schedule key
 * actions.
 */
class ReadyStrategy(
        private val billingClient: BillingClient,
        private val setRepeating: () -> Unit,
        private val cancelScheduledAttempt: () -> Unit,
        private val checkPurchases: () -> Unit,
        private val rewriteAttemptCount: (Int) -> Unit,
        private val stopCheckPurchasesJob: () -> Unit,
        private val logTag: String
) : com.brivirel.android.billing.abstraction.init.transactionService.ReadyStrategy {

    /**
     * Blocks overlapping startConnection calls. Only onSetupFinished clears it, so a disconnect by
     * itself does not allow a new attempt.
     */
    private var connecting = false

    private val connectionListener = SetupListener()


    override fun onNotReady(attemptCount: Int) {
        Timber.tag(logTag).d("Environment Not Ready attemptCount $attemptCount")
        if (connecting) {
            Timber.tag(logTag).d("TransactionsService is already connecting to IAB")
            return
        }

        // The count is stored only for attempts that really start a connection. Calls skipped
        // while connecting leave the stored count unchanged.
        rewriteAttemptCount(attemptCount)
        billingClient.startConnection(connectionListener)
        connecting = true
    }

    override fun onReady() {
        Timber.tag(logTag).d("Environment Ready")
        setRepeating()
        rewriteAttemptCount(0)
        cancelScheduledAttempt()
        Timber.tag(logTag).d("TransactionsService is already connected. Repeat is scheduled.")
    }


    private inner class SetupListener : BillingConnectionListener {
        override fun onSetupFinished(billingResult: BillingResult) {
            Timber.tag(logTag).d("TransactionsService: filling setup finished, code: ${billingResult.responseCode}")
            // The flag is cleared and purchases are checked for every response code, including
            // failures.
            connecting = false
            checkPurchases()
        }

        override fun onBillingServiceDisconnected() {
            Timber.tag(logTag).d("TransactionsService: billing disconnected")
            stopCheckPurchasesJob()
        }
    }

}
