/*
 * Builds typed analytics events for offer screens, reactivation screens, purchases and validation,
 * and routes each of them through track. track first lets the optional Series process the event,
 * then tags it with the caller's source and sends it through BigFoot. A null series only skips the
 * processing step.
 */
package com.brivirel.bigfoot

import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.FlowState
import com.brivirel.bigfoot.model.events.OfferScreenEvent
import com.brivirel.bigfoot.model.events.PurchaseEvent
import com.brivirel.bigfoot.model.events.PurchaseFlow
import com.brivirel.bigfoot.model.events.ReactivationEvent
import com.brivirel.bigfoot.model.events.ValidationEvent
import com.brivirel.bigfoot.model.events.validation.Validation
import com.brivirel.bigfoot.model.events.validation.ValidationUser
import com.brivirel.bigfoot.model.events.withSource
import com.brivirel.bigfoot.model.series.Series

object EventTracker {

    fun track(series: Series?, event: BigFootEvent, source: String) {
        series?.process(event)
        BigFoot.sendEvent(event.withSource(source))
    }

    /**
     * Reports the offer screen as closed: an OfferScreenEvent with FlowState.Closed for screenId.
     */
    fun trackEventName(screenId: String, source: String, series: Series?) {
        track(
            series,
            OfferScreenEvent(FlowState.Closed(screenId)),
            source,
        )
    }

    /**
     * Reports the offer screen as shown, carrying its marketing context in FlowState.Shown.
     */
    fun trackEventParams(screenId: String, marketingContext: Map<String, String>, source: String, series: Series?) {
        track(
            series,
            OfferScreenEvent(
                FlowState.Shown(
                    screenId,
                    marketingContext,
                ),
            ),
            source,
        )
    }

    /**
     * Reports a failed purchase. Arguments reach PurchaseFlow.Failed by position and several are
     * Strings, so reordering that constructor would silently swap values here.
     */
    fun trackPurchase(
        errorCode: Int,
        errorMessage: String,
        productId: String,
        price: String,
        period: String,
        screenId: String,
        source: String,
        marketingContext: Map<String, String>,
        series: Series?,
    ) {
        track(
            series,
            PurchaseEvent(
                PurchaseFlow.Failed(
                    productId,
                    price,
                    period,
                    errorCode,
                    errorMessage,
                    screenId,
                    marketingContext,
                ),
            ),
            source,
        )
    }

    /**
     * Reports a finished purchase with its purchaseId and transaction state. productId, price,
     * period and purchaseId are all Strings passed by position and must match the
     * PurchaseFlow.Finished order.
     */
    fun trackPurchaseDetails(
        productId: String,
        price: String,
        period: String,
        purchaseId: String,
        state: PurchaseFlow.Finished.TransactionState,
        screenId: String,
        source: String,
        marketingContext: Map<String, String>,
        series: Series?,
    ) {
        track(
            series,
            PurchaseEvent(
                PurchaseFlow.Finished(
                    productId,
                    price,
                    period,
                    purchaseId,
                    state,
                    screenId,
                    marketingContext,
                ),
            ),
            source,
        )
    }

    /**
     * Reports a purchase starting, as PurchaseFlow.Started with the given product details, screen
     * and marketing context.
     */
    fun trackSubscription(
        productDetails: PurchaseFlow.Started.ProductDetails,
        screenId: String,
        source: String,
        marketingContext: Map<String, String>,
        series: Series?,
    ) {
        track(
            series,
            PurchaseEvent(
                PurchaseFlow.Started(
                    productDetails,
                    screenId,
                    marketingContext,
                ),
            ),
            source,
        )
    }

    /**
     * Reports the reactivation screen as closed; it mirrors trackEventName but builds a
     * ReactivationEvent.
     */
    fun trackError(screenId: String, source: String, series: Series?) {
        track(
            series,
            ReactivationEvent(FlowState.Closed(screenId)),
            source,
        )
    }

    /**
     * Reports the reactivation screen as shown with its marketing context; it mirrors
     * trackEventParams.
     */
    fun trackErrorParams(screenId: String, marketingContext: Map<String, String>, source: String, series: Series?) {
        track(
            series,
            ReactivationEvent(FlowState.Shown(screenId, marketingContext)),
            source,
        )
    }

    /**
     * Sends a ValidationEvent built from the validation result and user, with no screen id or
     * marketing context.
     */
    fun trackValidation(
        validation: Validation,
        user: ValidationUser,
        source: String,
        series: Series?,
    ) {
        track(series, ValidationEvent(validation, user), source)
    }
}
