/*
 * A named marker event whose given name is stored under the name key.
 */
package com.brivirel.am4.event

internal class MarkerEvent(name: String?) : AnalyticsEvent("MARKER") {
    override val type = EventType.MARKER

    init {
        putNullableString(NAME, name)
    }

    private companion object {
        const val NAME = "name"
    }
}
