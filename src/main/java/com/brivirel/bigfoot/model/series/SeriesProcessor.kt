/*
 * Chooses a side effect from the series type and event type and runs it. A new effect is built for
 * each event, so all state lives in the series JSON.
 */
package com.brivirel.bigfoot.model.series

import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.util.BigFootLog

internal class SeriesProcessor(private val series: Series) {

    /**
     * Each series owns one processor, so handling for one series is serialized.
     */
    @Synchronized
    fun dispatch(event: BigFootEvent) {
        try {
            val effect = when (series.type) {
                SeriesType.OFFER -> SideEffectFactory.create(event.type, series)
                SeriesType.ONBOARDING -> OnboardingEffectFactory.create(event.type, series)
                else -> null
            }
            effect?.handle(event)
        } catch (e: Exception) {
            BigFootLog.logError("Event series side effect processing error", e)
        }
    }
}
