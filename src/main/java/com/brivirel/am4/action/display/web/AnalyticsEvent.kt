/*
 * Builds a custom event called name and copies every params entry into it as a string value.
 */
package com.brivirel.am4.action.display.web

import com.brivirel.am4.event.CustomEvent

/**
 * Analytics event.
 */
class AnalyticsEvent(name: String, params: Map<String, String>) : CustomEvent(name) {

    init {
        params.forEach { entry ->
            putNullableString(entry.key, entry.value)
        }
    }

}
