/*
 * Lets a BillingConnectionListener receive Play's connection events without seeing Play's types.
 */
package com.brivirel.android.billing.gp.listeners

import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.brivirel.android.billing.abstraction.BillingConnectionListener
import com.brivirel.android.billing.gp.toBillingResult

/**
 * Passes Play's connection callbacks on to a [BillingConnectionListener].
 */
internal class BillingConnectionListenerAdapter(private val listener: BillingConnectionListener) :
    BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Play's result is first converted to the abstraction's pair of response code and debug
        // message.
        listener.onSetupFinished(billingResult.toBillingResult())
    }

    override fun onBillingServiceDisconnected() {
        // The disconnect carries no data and is forwarded as it is.
        listener.onBillingServiceDisconnected()
    }
}
