package com.dormevan.pico.domain.entities

import com.dormevan.core.serialization.JsonObject

/**
 * An analytics event: its type name and its data.
 */
data class PicoEvent(val eventName: String, val payload: JsonObject) {
    companion object {
        fun create(eventName: String, payload: JsonObject) = PicoEvent(eventName, payload)
    }
}
