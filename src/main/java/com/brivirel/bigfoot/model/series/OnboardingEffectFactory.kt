package com.brivirel.bigfoot.model.series

import com.brivirel.bigfoot.model.events.EventType as EventType2
import com.brivirel.bigfoot.session.SessionListener

object OnboardingEffectFactory {

    /**
     * Only onboarding events get an effect. Every other type returns null.
     */
    fun create(type: EventType2, series: Series): SessionListener? = when (type) {
        EventType2.ONBOARDING -> OnboardingSeriesEffect(series)
        else -> null
    }
}
