/*
 * Helpers over event rows: one keeps the events whose data text holds a given key-value pair, the
 * other maps a stored type string to an EventType.
 */
package com.brivirel.am4.core.local.db.session

import com.brivirel.am4.core.local.parseStringMap

/**
 * Filter list of events by key-value pair
 */
fun List<EventEntity>.filterByData(key: String, value: String): List<EventEntity> {
    return this
            .filter { entity ->
                val map = entity.data.parseStringMap()
                // An event whose data lacks the key yields null here, which never equals the
                // non-null value, so that event is dropped.
                return@filter map[key] == value
            }
}

fun String.parseEventType(): EventType {
    // Matching is exact and case-sensitive, so "Spot" gives CUSTOM.
    return when(this) {
        "spot" -> EventType.SPOT
        "action" -> EventType.ACTION
        "action_variant" -> EventType.ACTION_VARIANT
        "campaign" -> EventType.CAMPAIGN
        "group_variant" -> EventType.GROUP_VARIANT
        "targeting_variant" -> EventType.TARGETING_VARIANT
        "user_property" -> EventType.USER_PROPERTY
        "marker" -> EventType.MARKER
        else -> EventType.CUSTOM
    }
}
