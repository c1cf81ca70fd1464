/*
 * Holds event and property filters keyed by flavor string and answers CompositeLogger's accept
 * checks.
 */
package com.brivirel.bigfoot.logger.registery

import com.brivirel.bigfoot.model.events.BigFootEvent

internal class FilterRegistry {

    private val eventFilters = HashMap<String, EventFilter>()
    private val propertyFilters = HashMap<String, PropertyFilter>()
    private val defaultPropertyFilter = AcceptAllPropertyFilter()
    private val defaultEventFilter = AcceptAllEventFilter()

    /**
     * A flavor with no registered filter falls back to accept-all.
     */
    fun acceptsEvent(flavor: String, event: BigFootEvent) =
        (eventFilters[flavor] ?: defaultEventFilter).accepts(event)

    fun acceptsProperty(flavor: String, propertyKey: String) =
        (propertyFilters[flavor] ?: defaultPropertyFilter).accepts(propertyKey)

    /**
     * Replaces any filter already stored for that flavor, so the last registration wins.
     */
    fun putEventFilter(flavor: String, filter: EventFilter) {
        eventFilters[flavor] = filter
    }
}
