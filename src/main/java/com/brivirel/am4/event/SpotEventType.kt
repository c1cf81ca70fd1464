package com.brivirel.am4.event

/**
 * Whether a spot was shown directly or from an event.
 */
enum class SpotEventType(val type: String) {
    DIRECT("direct"),
    FROM_EVENT("from_event"),
}
