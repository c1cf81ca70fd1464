/*
 * Picks the side effect for offer series: both screen event types share ScreenSeriesEffect,
 * purchase and billing events get their own, and any other type gets null.
 */
package com.brivirel.bigfoot.model.series

import com.brivirel.bigfoot.model.events.EventType
import com.brivirel.bigfoot.session.SessionListener

object SideEffectFactory {

    fun create(type: EventType, series: Series): SessionListener? = when (type) {
        EventType.OFFER_SCREEN -> ScreenSeriesEffect(series)
        EventType.REACTIVATION_SCREEN -> ScreenSeriesEffect(series)
        EventType.PURCHASE -> PurchaseSeriesEffect(series)
        EventType.BILLING -> BillingSeriesEffect(series)
        else -> null
    }
}
