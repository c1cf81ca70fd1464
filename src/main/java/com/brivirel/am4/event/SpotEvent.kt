/*
 * Converts a Spot into a SPOT event. The spot's name and its type string go under the name and
 * type keys, and then the extra params are added as string data.
 */
package com.brivirel.am4.event

internal class SpotEvent(spot: Spot) : AnalyticsEvent("SPOT") {
    override val type = EventType.SPOT

    init {
        putNullableString(NAME, spot.name)
        putNullableString(TYPE, spot.type.type)
        putParams(spot.params)
    }

    private fun putParams(params: Map<String, String>) {
        // Reserved keys are filtered out so they cannot overwrite the spot's own values. For
        // example, params {name=x, level=3} add only level.
        params.filterKeys { it != NAME && it != TYPE }
            .forEach { (key, value) -> putNullableString(key, value) }
    }

    private companion object {
        const val NAME = "name"
        const val TYPE = "type"
    }
}
