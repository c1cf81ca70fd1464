/*
 * Copies the name, screen id and source of a started onboarding into the series JSON. A later
 * Started event overwrites them, while other onboarding states and other events leave the JSON
 * untouched.
 */
package com.brivirel.bigfoot.model.series

import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.OnboardingEvent
import com.brivirel.bigfoot.model.events.OnboardingState
import com.brivirel.bigfoot.session.SessionListener

internal class OnboardingSeriesEffect(private val series: Series) : SessionListener {

    override fun handle(event: BigFootEvent) {
        if (event !is OnboardingEvent) return
        val state = event.state
        if (state is OnboardingState.Started) {
            series.json.put("onboarding_name", state.onboardingName)
            series.json.put("screen_id", state.screenId)
            series.json.put("source", state.source)
        }
    }
}
