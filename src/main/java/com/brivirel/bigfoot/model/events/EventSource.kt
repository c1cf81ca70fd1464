/*
 * Event sources; the one houston source supplies the name stored under "source".
 */
package com.brivirel.bigfoot.model.events

sealed class EventSource(val name: String) {
    object HoustonSource : EventSource("houston")
}
