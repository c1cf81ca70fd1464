/*
 * Onboarding states; Started holds the onboarding name, screen id and an optional source.
 */
package com.brivirel.bigfoot.model.events

sealed class OnboardingState {
    internal data class Started(
        val onboardingName: String,
        val screenId: String,
        val source: String?
    ) : OnboardingState()
}
