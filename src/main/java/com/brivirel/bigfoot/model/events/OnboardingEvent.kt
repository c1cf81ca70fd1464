/*
 * Onboarding event with an empty name. eventType must be set before type is read, or the lateinit
 * access throws.
 */
package com.brivirel.bigfoot.model.events

internal class OnboardingEvent protected constructor() : BigFootEvent("") {

    lateinit var eventType: EventType
    lateinit var state: OnboardingState

    override val type: EventType
        get() = eventType

    companion object
}
