/*
 * Analytics event that marks a splash screen, tagged "Cold" or "Hot" by the two companion
 * factories as its type of start.
 */
package com.brivirel.myclockfree.analytics

import com.brivirel.bigfoot.model.events.AppEvent

class SplashShownEvent(
    typeOfStart: String
) : AppEvent("Splash Shown") {

    companion object {
        fun createCold() = SplashShownEvent("Cold")

        fun createHot() = SplashShownEvent("Hot")
    }

    init {
        attach("Type of start", typeOfStart)
    }

}
