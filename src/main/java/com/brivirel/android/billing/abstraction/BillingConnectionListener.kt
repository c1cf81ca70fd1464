package com.brivirel.android.billing.abstraction

/**
 * Receives the outcome of [BillingService.startConnection], and any later loss of that connection.
 */
interface BillingConnectionListener {

    /**
     * Called to notify that setup is complete.
     * [BillingResult] contains detail about the outcome of the billing setup.
     */
    fun onSetupFinished(result: BillingResult)

    /**
     * Called to notify that connection to the billing service was lost
     */
    fun onBillingServiceDisconnected()
}
