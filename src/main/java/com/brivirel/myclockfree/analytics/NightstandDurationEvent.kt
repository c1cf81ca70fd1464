/*
 * Analytics event named "nightstand" that carries the given length in minutes as a text "duration"
 * attribute.
 */
package com.brivirel.myclockfree.analytics

import com.brivirel.bigfoot.model.events.AppEvent

class NightstandDurationEvent(
    lengthInMinutes: Long
) : AppEvent("nightstand") {

    companion object {}

    init {
        attach("duration", lengthInMinutes.toString())
    }

}
