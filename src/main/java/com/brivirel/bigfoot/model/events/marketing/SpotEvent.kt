/*
 * Marketing event named spot; params are put after the spot entry, so a spot key in params
 * overrides the spot argument.
 */
package com.brivirel.bigfoot.model.events.marketing

class SpotEvent(val spot: String, val params: Map<String, String>, system: EventSystem) :
    MarketingEvent(system, mutableMapOf("spot" to spot).apply {
        putAll(params)
    }, EVENT_NAME) {

    companion object {
        private const val EVENT_NAME = "spot"
    }
}
