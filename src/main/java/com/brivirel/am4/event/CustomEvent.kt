/*
 * An open event type for named custom events. It is built either from a bare name or by wrapping
 * an existing AppEvent, copying that event's data through attach and reusing its name.
 */
package com.brivirel.am4.event

import com.brivirel.bigfoot.model.events.AppEvent

open class CustomEvent : AnalyticsEvent {
    override val type = EventType.CUSTOM

    /**
     * Constructor for a special AppEvent; its data is attached to this event.
     */
    constructor(event: AppEvent) : super(event.name) {
        attachEvent(event)

        putName(event.name)
    }

    constructor(name: String) : super(name) {
        putName(name)
    }

    /**
     * These helpers are protected so that subclasses can attach another event's data or set the
     * name value themselves.
     */
    protected fun attachEvent(event: AppEvent) {
        attach(event)
    }

    protected fun putName(name: String?) {
        putNullableString(NAME, name)
    }

    private companion object {
        const val NAME = "name"
    }
}
