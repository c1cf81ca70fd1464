package com.brivirel.android.billing.abstraction

interface BillingReadyListener {

    /** Called to notify that the billing service is ready to perform work.  */
    fun onReady()

    /**
     * Counterpart of onReady, called when the service cannot perform work.
     */
    fun onNotReady()
}
