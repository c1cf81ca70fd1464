package com.brivirel.bigfoot.model.series

import com.brivirel.bigfoot.model.events.EventType as EventType2
import com.brivirel.bigfoot.session.SessionListener

object SideEffectFactory {

    /**
     * Both screen types share one effect class. Other event types get no effect.
     */
    fun create(type: EventType2, series: Series): SessionListener? = when (type) {
        EventType2.OFFER_SCREEN -> ScreenSeriesEffect(series)
        EventType2.REACTIVATION_SCREEN -> ScreenSeriesEffect(series)
        EventType2.PURCHASE -> PurchaseSeriesEffect(series)
        EventType2.BILLING -> BillingSeriesEffect(series)
        else -> null
    }
}
