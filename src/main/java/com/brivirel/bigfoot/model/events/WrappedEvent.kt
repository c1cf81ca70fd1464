/*
 * CUSTOM event that can hold another AppEvent.
 */
package com.brivirel.bigfoot.model.events

internal open class WrappedEvent(name: String) : BigFootEvent(name) {

    override val type: EventType = EventType.CUSTOM

    var wrapped: AppEvent? = null

    /**
     * Takes the wrapped event's name and copies its string data into this event.
     */
    constructor(event: AppEvent) : this(event.name) {
        wrapped = event
        attach(event)
    }
}
