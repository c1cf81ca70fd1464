/*
 * Lets the init flow hand Am4 its ldTrackId, product id, interstitial manager and billing bridge.
 */
package com.brivirel.android.ext

import com.brivirel.android.billing.BillingManager
import com.brivirel.android.interstitial.InterstitialManager

interface AppMessages4Api {
    fun setProductId(productId: String)
    fun setLdTrackId(ldTrackId: String)
    fun setInterstitialApi(interstitialManager: InterstitialManager)
    fun setBillingBridge(billingManager: BillingManager)
}
