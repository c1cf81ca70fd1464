/*
 * Internet-connection event named "appeared" or "disappeared", carrying no data entries.
 */
package com.brivirel.bigfoot.model.events

class InternetConnectionEvent(private val state: ConnectionState) : BigFootEvent(state.name) {
    override val type: EventType = EventType.INTERNET_CONNECTION
}
