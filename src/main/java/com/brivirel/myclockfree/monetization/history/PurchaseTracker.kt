package com.brivirel.myclockfree.monetization.history

import android.content.Context
import androidx.core.content.edit
import com.brivirel.android.billing.abstraction.BillingService
import com.brivirel.android.billing.abstraction.Purchase2
import com.brivirel.billing.client.billing.BillingClient
import com.brivirel.myclockfree.logging.EventLogger
import com.brivirel.myclockfree.logging.ext.logPicoEvent
import com.dormevan.pico.domain.entities.PicoEvent
import com.dormevan.pico.ext.buildPurchaseIdentifiersEvent
import com.dormevan.pico.ext.purchaseCanceledEvent
import com.dormevan.pico.ext.purchaseCompletedEvent
import com.dormevan.pico.ext.purchaseFailedEvent
import com.dormevan.pico.ext.purchaseInitiatedEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Tracks purchases to Pico
 */
class PurchaseTracker(
    context: Context,
    private val eventLogger: EventLogger
) : BillingClient.Listener {

    companion object {
        private const val KEY_PURCHASE_HISTORY_TRACKED = "purchase_history_tracked"
    }

    /**
     * Holds only the flag marking the purchase history as sent.
     */
    private val preferences = context.getSharedPreferences("TrackPurchaseHistory", Context.MODE_PRIVATE)

    /**
     * Non-null if billing client is available.
     */
    var billingClient: BillingClient? = null

    /**
     * Used for pico event sending
     */
    var historyName: String = ""

    /**
     * Used for pico event sending
     */
    var historyDetail: String = ""

    /**
     * Does nothing once the flag is set; until then every call queries the history again.
     */
    override fun checkHistory() {
        // Purchase history is sent until it has been received once
        if (!preferences.getBoolean(KEY_PURCHASE_HISTORY_TRACKED, false)) {
            trackHistoryPurchase {
                // Mark the history as tracked once it has been received
                preferences.edit {
                    putBoolean(KEY_PURCHASE_HISTORY_TRACKED, true)
                }
            }
        }
    }

    override fun onPurchaseFailed(code: Int, throwable: Throwable) {
        // Code 1 is reported as a canceled purchase
        if (code == 1) {
            eventLogger.logPicoEvent(PicoEvent.purchaseCanceledEvent(historyName, historyDetail, false))
        } else {
            eventLogger.logPicoEvent(PicoEvent.purchaseFailedEvent(historyName, historyDetail, false))
        }
    }

    /**
     * Sends the history on each completed purchase whatever the flag says; it runs asynchronously,
     * so its events may follow the completed event.
     */
    override fun onPurchaseCompleted(purchase: Purchase2, isRestored: Boolean) {
        trackHistoryPurchase()
        // The SKU stands in for historyName here, while historyDetail still comes from the last
        // trackPurchase call.
        eventLogger.logPicoEvent(PicoEvent.purchaseCompletedEvent(purchase.sku, purchase.purchaseToken, historyDetail, false))
    }

    /**
     * Stores the purchase context and sends a purchase initiated event to Pico
     *
     * @param historyName   name of analytic action sent to pico
     * @param historyDetail additional data sent to pico
     */
    fun trackPurchase(historyName: String, historyDetail: String) {
        // Stored so later cancel, failure and completion events carry the same context; both are
        // empty strings before the first call.
        this.historyName = historyName
        this.historyDetail = historyDetail
        eventLogger.logPicoEvent(PicoEvent.purchaseInitiatedEvent(historyName, historyDetail, false))
    }

    /**
     * Send all history purchases to Pico
     *
     * @param callback invoked on the main thread once the purchase history has been received
     */
    private fun trackHistoryPurchase(callback: (() -> Unit)? = null) {
        // Runs on the IO dispatcher and returns to the caller at once.
        CoroutineScope(Dispatchers.IO).launch {
            // No billing client available on this moment
            val client = billingClient ?: return@launch

            // No history purchases
            val purchases =
                client.queryPurchaseHistory(BillingService.SkuType.INAPP) ?: return@launch

            // The callback runs only when a client exists and the history came back non-null, and
            // before any history event is logged.
            if (callback != null) {
                withContext(Dispatchers.Main) {
                    callback()
                }
            }

            // Track according to purchase history
            purchases.forEach { purchase ->
                eventLogger.logPicoEvent(
                    PicoEvent.buildPurchaseIdentifiersEvent(
                        purchase.sku,
                        purchase.purchaseToken,
                        purchase.purchaseTime
                    )
                )
            }
        }
    }
}
