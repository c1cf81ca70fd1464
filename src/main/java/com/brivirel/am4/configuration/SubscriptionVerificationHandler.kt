/*
 * Maps a subscription verification to a status string and stores it, with the cancel reason, as
 * SessionManager user properties. onTmReady sends a TmReadyEvent. A null verification gives
 * "free"; otherwise isActive, the CANCELLED status and the trial flag select one of six names.
 */
package com.brivirel.am4.configuration

import com.brivirel.am4.SessionManager
import com.brivirel.am4.core.Am4Core
import com.brivirel.am4.event.TmReadyEvent
import com.brivirel.am4.util.AppLogger
import com.brivirel.android.verification.data.SubscriptionStatus
import com.brivirel.android.verification.data.SubscriptionVerification

internal object SubscriptionVerificationHandler {

    private fun SubscriptionVerification.resolveActiveState(): String {
        return if (data?.status === SubscriptionStatus.CANCELLED) {
            cancelledStateName()
        } else {
            trialOrPaidName()
        }
    }

    private fun SubscriptionVerification.trialOrPaidName(): String {
        return if (data?.isTrial == true) "trial" else "paid"
    }

    private fun SubscriptionVerification.cancelledStateName(): String {
        return if (data?.isTrial == true) "cancelled_trial" else "cancelled_paid"
    }

    private fun SubscriptionVerification.expiredStateName(): String {
        return if (data?.isTrial == true) "expired_trial" else "expired_paid"
    }

    fun handleVerification(verification: SubscriptionVerification?) {
        AppLogger.debug("Subscription verification handling. Product id = ${verification?.productId}")
        val s = verification.resolveStatus()

        AppLogger.debug("Current user subscriprion status: $s")

        SessionManager.setUserProperty(Am4Core.subscriptionStatusKey(), s)
        // An absent cancel reason is written as an empty string, so this property is set on every
        // call, including "free".
        SessionManager.setUserProperty(
            Am4Core.subscriptionCancelReasonKey(),
            verification?.data?.cancelReason ?: ""
        )
    }

    /**
     * Worked cases: active with status CANCELLED and isTrial true gives "cancelled_trial"; active,
     * not cancelled and isTrial null gives "paid"; inactive with isTrial false gives
     * "expired_paid".
     */
    private fun SubscriptionVerification?.resolveStatus(): String = when {
        this == null -> "free"
        this.isActive -> this.resolveActiveState()
        else -> this.expiredStateName()
    }

    fun onTmReady() {
        AppLogger.debug("TM ready")
        SessionManager.sendEvent(TmReadyEvent())
    }
}
