/*
 * Supplies the BillingManager that DefaultInitFlow passes into Am4.
 */
package com.brivirel.android.ext

import com.brivirel.android.billing.BillingManager

interface BillingBridgeProvider {
    fun provideBillingBridge(): BillingManager
}
