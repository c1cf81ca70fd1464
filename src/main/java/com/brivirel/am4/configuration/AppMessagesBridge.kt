package com.brivirel.am4.configuration

import com.brivirel.am4.SessionManager
import com.brivirel.am4.action.ActionInfo
import com.brivirel.am4.core.LinkFormat
import com.brivirel.android.billing.BillingManager
import com.brivirel.android.interstitial.InterstitialManager

/**
 * Lets host code hand collaborators to the shared SessionManager. Billing and interstitial
 * managers are stored on it, and action listeners are registered as secondary handlers on its
 * eventCore for a LinkFormat. Despite its name, forwardEvent only sets the user id.
 */
object AppMessagesBridge {

    fun registerBillingListener(billingManager: BillingManager) {
        SessionManager.billingManager = billingManager
    }

    fun registerInterstitialListener(interstitialManager: InterstitialManager) {
        SessionManager.interstitialManager = interstitialManager
    }

    fun registerAction(linkFormat: LinkFormat, listener: (String, ActionInfo) -> Boolean) {
        SessionManager.eventCore.registerSecondary(linkFormat, listener)
    }

    fun forwardEvent(userId: String) {
        SessionManager.setUserId(userId)
    }
}
