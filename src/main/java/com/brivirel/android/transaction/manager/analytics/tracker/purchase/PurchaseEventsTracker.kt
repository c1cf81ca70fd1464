package com.brivirel.android.transaction.manager.analytics.tracker.purchase

import com.brivirel.android.module.ModuleBuilder
import com.brivirel.android.transaction.manager.data.event.PurchaseEvent
import com.brivirel.android.verification.data.VerificationResult

/**
 * Logs the purchase events of a verified purchase.
 */
interface PurchaseEventsTracker {
    fun track(result: VerificationResult, eventData: PurchaseEvent)

    /**
     * Without the analytics module in the build: a tracker that does nothing.
     */
    class Stub : ModuleBuilder.StubCreator {
        override fun create(): Any = object : PurchaseEventsTracker {
            override fun track(result: VerificationResult, eventData: PurchaseEvent) {}
        }
    }
}
