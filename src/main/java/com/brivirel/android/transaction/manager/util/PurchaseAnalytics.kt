package com.brivirel.android.transaction.manager.util

import com.brivirel.android.analytics.DevEvent
import com.brivirel.android.analytics.PerformanceTracer
import com.brivirel.android.transaction.manager.db.model.dbo.PurchaseDataDbo

/**
 * Sends purchase-related diagnostic events to analytics.
 */
internal object PurchaseAnalytics {

    fun logBadPurchase(purchaseData: PurchaseDataDbo) {
        val purchaseProperties = mapOf(
            "productId" to purchaseData.productId,
            "status" to purchaseData.validationStatus.name,
            "isActive" to purchaseData.isActive.toString()
        )
        PerformanceTracer.instance.traceEvent(DevEvent("tm_consume_bad_purchase", properties = purchaseProperties))
    }

    fun logRemoveExistingPurchase(productId: String) {
        val purchaseProperties = mapOf("productId" to productId)
        PerformanceTracer.instance.traceEvent(DevEvent("tm_remove_exist_purchase", properties = purchaseProperties))
    }

    fun logVerifyResponseError(responseCode: Int) {
        val purchaseProperties = mapOf("responseCode" to responseCode.toString())
        PerformanceTracer.instance.traceEvent(DevEvent("tm_verify_response_error", properties = purchaseProperties))
    }

    fun logWrongHash() {
        PerformanceTracer.instance.traceEvent(DevEvent("tm_verify_response_wrong_hash"))
    }
}
