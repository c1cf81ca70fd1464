/*
 * Typed key/value pairs that each write themselves into a JsonObject; they are produced by the
 * String helpers and consumed by buildJson. The nested names shadow String and Boolean inside this
 * interface, so the fields spell out the kotlin types.
 */
package com.dormevan.core.serialization

sealed interface JsonEntry {
    fun writeTo(json: JsonObject)

    data class String(
        val key: kotlin.String,
        val value: kotlin.String,
    ) : JsonEntry {
        override fun writeTo(json: JsonObject) {
            json.putString(key, value)
        }
    }

    data class Boolean(
        val key: kotlin.String,
        val value: kotlin.Boolean,
    ) : JsonEntry {
        override fun writeTo(json: JsonObject) {
            json.putBoolean(key, value)
        }
    }

    data class List(
        val key: kotlin.String,
        val value: JsonArray,
    ) : JsonEntry {
        override fun writeTo(json: JsonObject) {
            json.putList(key, value)
        }
    }
}
