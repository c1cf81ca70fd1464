/*
 * Copies every params entry into a custom event as string values. Unlike AnalyticsEvent, this
 * class also implements TrackableEvent.
 */
package com.brivirel.am4.action.display.web

import com.brivirel.am4.event.CustomEvent
import com.brivirel.am4.event.TrackableEvent

/**
 * Event for Custom Analytics.
 */
class WebEvent(name: String, params: Map<String, String>) : CustomEvent(name), TrackableEvent {

    init {
        params.forEach { entry ->
            putNullableString(entry.key, entry.value)
        }
    }

}
