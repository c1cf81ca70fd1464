/*
 * Holds one pending purchase event in Prefs until a verification result confirms it, then sends
 * the result and the event to the purchase events tracker. savePendingEvent stores the event. The
 * init block subscribes to the relay's result stream on the IO scheduler, and each result read
 * there is checked by shouldTrackPurchase. An event is only considered for results that arrive
 * after it was saved. Once an event is tracked it is cleared, so it is sent at most once.
 */
package com.brivirel.android.transaction.manager.analytics.purchase

import android.annotation.SuppressLint
import com.brivirel.android.module.ModuleBuilder
import com.brivirel.android.module.ModuleType
import com.brivirel.android.transaction.manager.analytics.tracker.purchase.PurchaseEventsTracker
import com.brivirel.android.transaction.manager.core.VerificationRelay
import com.brivirel.android.transaction.manager.data.event.PurchaseEvent
import com.brivirel.android.transaction.manager.util.Prefs
import com.brivirel.android.verification.data.Status
import com.brivirel.android.verification.data.VerificationResult
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Track purchase if passed PurchaseEvent.productId is equal to verified product id
 * and purchase is valid
 */
@SuppressLint("CheckResult")
internal class PurchaseEventTracking(private val prefs: Prefs) {

    /**
     * Built once per instance from the named implementation class, with a stub creator supplied
     * and a dependency on the Analytics module declared.
     */
    private val tracker: PurchaseEventsTracker = ModuleBuilder()
        .dependsOnModule(ModuleType.Analytics)
        .setImplementationClass("com.brivirel.android.transaction.manager.analytics.tracker.purchase.PurchaseEventsTrackerImpl")
        .setStubCreator(PurchaseEventsTracker.Stub())
        .build() as PurchaseEventsTracker

    init {
        // The Disposable returned by subscribe is not kept, which is why the CheckResult lint is
        // suppressed on the class.
        VerificationRelay.getResultSubject()
            .observeOn(Schedulers.io())
            .subscribe(::onVerificationResultChanged)
    }

    private fun onVerificationResultChanged(result: VerificationResult) {
        val event = prefs.nonTrackedPurchaseEvent
        if (event != null && shouldTrackPurchase(event, result)) {
            // Clearing happens before tracking, so a later result cannot match and track the same
            // saved event a second time.
            prefs.saveNonTrackedPurchaseEvent(null)
            tracker.track(result, event)
        }
    }

    /**
     * Accepts only a VALID overall result whose inapp or subscription entry for the event's
     * productId is itself VALID. For example, event "a" with inapps [a: INVALID] and subscriptions
     * [a: VALID] returns true.
     */
    fun shouldTrackPurchase(event: PurchaseEvent, result: VerificationResult): Boolean {
        if (result.status != Status.VALID) {
            Timber.tag("TransactionManager")
                .d("Tracking of purchase events is canceled: cant verify purchase")

            return false
        }

        // find returns only the first entry with a matching productId, so any later duplicates are
        // ignored.
        val verifiedInapp = result.purchasesVerification?.inapps?.find { it.productId == event.productId }
        val verifiedSub = result.purchasesVerification?.subscriptions?.find { it.productId == event.productId }

        // Purchases were verified, but none of them has the saved product id
        if (result.purchasesVerification != null && verifiedInapp == null && verifiedSub == null) {
            Timber.tag("TransactionManager")
                .d("Tracking of purchase events is canceled: saved product id is not equal to verified product ids")
            return false
        }

        // A missing entry compares as not VALID, so a null purchasesVerification reaches the final
        // log and returns false.
        val isInappValid = verifiedInapp?.validationStatus == Status.VALID
        val isSubValid = verifiedSub?.validationStatus == Status.VALID

        if (isInappValid || isSubValid) {
            return true
        }

        Timber.tag("TransactionManager")
            .d("Tracking of purchase events is canceled: verification status is not valid")
        return false
    }

    fun savePendingEvent(event: PurchaseEvent) {
        Timber.tag("TransactionManager")
            .d("Prepare to track purchase events: screenId = ${event.screenId}, source = ${event.source}")
        prefs.saveNonTrackedPurchaseEvent(event)
    }
}
