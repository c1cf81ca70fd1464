/*
 * Sends one payment attribution event per payment processor to BigFoot and to Adjust, and uses
 * Prefs so each processor is sent only once. track passes subscriptions first and then inapps
 * through trackVerifications. Because subscriptions mark their processor first, an inapp from the
 * same processor in the same result is then filtered out.
 */
package com.brivirel.android.transaction.manager.analytics.tracker.attribution

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.brivirel.android.transaction.manager.util.Prefs
import com.brivirel.android.verification.data.Verification
import com.brivirel.android.verification.data.VerificationResult
import com.brivirel.bigfoot.BigFoot
import com.brivirel.bigfoot.model.events.PaymentAttributionEvent
import com.brivirel.bigfoot.model.events.withSource

internal class AttributionTracker(
    private val adjustPurchaseAttributionToken: String?,
    private val trackableProcessors: List<String>,
    private val prefs: Prefs
) {

    companion object {
        val supportedProcessors =
            listOf("itunes", "braintree", "stripe")
    }

    private val sdkId: String = "com.brivirel.android.transaction.manager:2.64.0"

    /**
     * Keeps verifications whose processor is in trackableProcessors, that have a "premium"
     * purpose, and whose processor is not yet marked. It then groups them by processor and uses
     * only the first of each group. Example: two eligible stripe verifications produce one event,
     * for the first.
     */
    fun trackVerifications(verifications: List<Verification>) {
        verifications
            .filter { it.paymentProcessor in trackableProcessors }
            .filter { it.purposes.any { purpose -> purpose.key == "premium" } }
            .filter { !prefs.hasPaymentProcessorTrack(it.paymentProcessor) }
            .groupBy { it.paymentProcessor }
            .forEach { (processor, value) ->
                val verification = value.firstOrNull() ?: return@forEach
                // With no orderId the processor is skipped without being marked, so a later call
                // can still track it.
                val transactionId = verification.data?.orderId ?: return@forEach
                trackBigfootEvent(processor, verification.isActive, transactionId)
                trackAdjustEvent(processor, verification.isActive, transactionId)
                prefs.markPaymentProcessorTrack(processor)
            }
    }

    fun trackAdjustEvent(processor: String, active: Boolean, transactionId: String) {
        // A null token skips only Adjust, because the BigFoot event has already been sent by the
        // caller.
        val adjustToken = adjustPurchaseAttributionToken ?: return
        AdjustEvent(adjustToken).apply {
            addCallbackParameter("processor", processor)
            addCallbackParameter("active", active.toString())
            addCallbackParameter("transaction_id", transactionId)
        }.also {
            Adjust.trackEvent(it)
        }
    }

    fun trackBigfootEvent(processor: String, active: Boolean, transactionId: String) {
        PaymentAttributionEvent(processor, active, transactionId).withSource(sdkId)
            .also {
                BigFoot.sendEvent(it)
            }
    }

    /**
     * Subscriptions must come first: marking their processors decides which inapps are still
     * eligible.
     */
    fun track(result: VerificationResult) {
        trackVerifications(result.purchasesVerification?.subscriptions.orEmpty())
        trackVerifications(result.purchasesVerification?.inapps.orEmpty())
    }
}
