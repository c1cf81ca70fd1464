/*
 * Each method builds a DevEvent with a fixed name and, where there is one, a map of string
 * attributes, then passes it to PerformanceTracer.traceEvent. Non-string values are turned into
 * text first, such as the validation status enum name and the response code.
 */
package com.brivirel.android.transaction.manager.util

import com.brivirel.android.analytics.DevEvent
import com.brivirel.android.analytics.PerformanceTracer
import com.brivirel.android.transaction.manager.db.model.dbo.PurchaseDataDbo

/**
 * Sends purchase-related diagnostic events to analytics.
 */
internal object PurchaseAnalytics {

    /**
     * Records the product id, validation status name and active flag of a purchase; for example,
     * an inactive purchase sends isActive as the string false.
     */
    fun logBadPurchase(purchaseData: PurchaseDataDbo) {
        val purchaseProperties = mapOf(
            "productId" to purchaseData.productId,
            "status" to purchaseData.validationStatus.name,
            "isActive" to purchaseData.isActive.toString()
        )
        PerformanceTracer.traceEvent(DevEvent("tm_consume_bad_purchase", attributes = purchaseProperties))
    }

    fun logRemoveExistingPurchase(productId: String) {
        val purchaseProperties = mapOf("productId" to productId)
        PerformanceTracer.traceEvent(DevEvent("tm_remove_exist_purchase", attributes = purchaseProperties))
    }

    fun logVerifyResponseError(responseCode: Int) {
        val purchaseProperties = mapOf("responseCode" to responseCode.toString())
        PerformanceTracer.traceEvent(DevEvent("tm_verify_response_error", attributes = purchaseProperties))
    }

    /**
     * Sends only the event name, with no attributes.
     */
    fun logWrongHash() {
        PerformanceTracer.traceEvent(DevEvent("tm_verify_response_wrong_hash"))
    }
}
