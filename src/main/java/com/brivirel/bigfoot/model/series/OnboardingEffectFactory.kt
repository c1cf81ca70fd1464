/*
 * Picks the side effect for onboarding series: only ONBOARDING events get an
 * OnboardingSeriesEffect, and every other type gets null.
 */
package com.brivirel.bigfoot.model.series

import com.brivirel.bigfoot.model.events.EventType
import com.brivirel.bigfoot.session.SessionListener

object OnboardingEffectFactory {

    fun create(type: EventType, series: Series): SessionListener? = when (type) {
        EventType.ONBOARDING -> OnboardingSeriesEffect(series)
        else -> null
    }
}
