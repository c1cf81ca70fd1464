/*
 * Describes one event as a JSON object; the @Json names give the snake_case keys, such as
 * request_timestamp, that PicoNetworkEventJsonAdapter reads and writes.
 */
package com.dormevan.pico.domain.entities.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class PicoNetworkEvent(
    @Json(name = "id")
    val id: String,
    @Json(name = "timestamp")
    val timestamp: Double,
    @Json(name = "request_timestamp")
    var requestTimestamp: Double,
    @Json(name = "app")
    val app: String,
    @Json(name = "user")
    val user: PicoNetworkUser,
    @Json(name = "type")
    var type: String,
    @Json(name = "data")
    var data: Any?,
)
