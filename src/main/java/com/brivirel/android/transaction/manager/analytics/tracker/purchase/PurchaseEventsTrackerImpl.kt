/*
 * Reports purchase analytics events through BigFoot for the product named in the transaction event
 * data. track looks up an in-app and a subscription verification whose product id matches. The
 * first match of either kind sends a checkout event, preferring the in-app match. A matching
 * subscription then also sends either a trial-started or a subscription-purchased event. A single
 * subscription purchase with product details therefore produces two events. Matches without
 * product details send nothing.
 */
package com.brivirel.android.transaction.manager.analytics.tracker.purchase

import androidx.annotation.Keep
import com.brivirel.android.event.purchase.CheckoutCompleteEvent
import com.brivirel.android.event.purchase.SubscriptionPurchasedEvent
import com.brivirel.android.event.purchase.TrialStartedEvent
import com.brivirel.android.transaction.manager.data.event.PurchaseEvent as TransactionEventData
import com.brivirel.android.verification.data.ProductDetails
import com.brivirel.android.verification.data.SubscriptionVerification
import com.brivirel.android.verification.data.VerificationResult
import com.brivirel.bigfoot.BigFoot
import timber.log.Timber

@Keep
internal class PurchaseEventsTrackerImpl : PurchaseEventsTracker {

    override fun track(
        result: VerificationResult,
        eventData: TransactionEventData
    ) {
        // firstOrNull takes only the first entry with this product id, and a missing
        // purchasesVerification or list gives null.
        val inapp = result.purchasesVerification?.inapps?.firstOrNull { inApp ->
            inApp.productId == eventData.productId
        }
        val subscription =
            result.purchasesVerification?.subscriptions?.firstOrNull { s ->
                s.productId == eventData.productId
            }

        // When both lists match, the in-app verification supplies the product id and price for the
        // checkout event.
        val verification = inapp ?: subscription

        if (verification != null) {
            // Without product details no checkout event is sent, since currency and price come
            // from them.
            verification.product?.let { details ->
                Timber.tag("TransactionManager")
                    .d("PurchaseEventsTrackerImpl: track CheckoutCompleteEvent")

                BigFoot.trackEvent(
                    CheckoutCompleteEvent(
                        verification.productId,
                        eventData.screenId,
                        eventData.source,
                        eventData.productName,
                        details.currency,
                        details.price
                    )
                )
            }
        }

        // This check is independent of the in-app lookup, so a subscription match still gets its
        // own event even when an in-app match was used for checkout.
        if (subscription != null) {
            subscription.product?.let { details ->
                trackSubscription(subscription, details, eventData)
            }
        }
    }

    private fun trackSubscription(
        subscriptionVerification: SubscriptionVerification,
        productDetails: ProductDetails,
        eventData: TransactionEventData
    ) {
        // Missing subscription data counts as not trial, which leads to
        // SubscriptionPurchasedEvent.
        val isTrial = subscriptionVerification.data?.isTrial ?: false
        if (isTrial) {
            Timber.tag("TransactionManager")
                .d("PurchaseEventsTrackerImpl: track TrialStartedEvent")
            BigFoot.trackEvent(
                TrialStartedEvent(
                    subscriptionVerification.productId,
                    eventData.screenId,
                    eventData.source,
                    eventData.productName,
                    productDetails.currency,
                    productDetails.price
                )
            )
        } else {
            Timber.tag("TransactionManager")
                .d("PurchaseEventsTrackerImpl: track SubscriptionPurchasedEvent")
            BigFoot.trackEvent(
                SubscriptionPurchasedEvent(
                    subscriptionVerification.productId,
                    eventData.screenId,
                    eventData.source,
                    eventData.productName,
                    productDetails.currency,
                    productDetails.price
                )
            )
        }
    }
}
