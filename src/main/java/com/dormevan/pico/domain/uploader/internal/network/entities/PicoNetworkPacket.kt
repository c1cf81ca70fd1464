/*
 * Moshi-serialized upload payload holding an integer delta, the last event's timestamp and the
 * list of network events, under snake_case JSON keys.
 */
package com.dormevan.pico.domain.uploader.internal.network.entities

import com.dormevan.pico.domain.entities.network.PicoNetworkEvent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class PicoNetworkPacket(
    @Json(name = "delta")
    val delta: Int,
    @Json(name = "last_event_timestamp")
    val lastEventTimestamp: Double,
    @Json(name = "events")
    val events: List<PicoNetworkEvent>
)
