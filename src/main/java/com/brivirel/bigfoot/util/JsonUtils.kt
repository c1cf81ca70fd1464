/*
 * Builds org.json values from string lists and maps. Any string that toJsonObjectOrNull turns into
 * an object is nested instead of being stored as text.
 */
package com.brivirel.bigfoot.util

import org.json.JSONArray
import org.json.JSONObject

internal fun List<String>.toJsonArray(): JSONArray {
    return JSONArray().apply {
        this@toJsonArray.forEach {
            put(it.toJsonObjectOrNull() ?: it)
        }
    }
}

internal fun Map<String, String>.toJsonObject(): JSONObject {
    return JSONObject().apply {
        this@toJsonObject.keys.forEach { key ->
            val value = this@toJsonObject[key]
            // The toJsonObjectOrNull result is stored when it is non-null; otherwise the raw
            // string value is stored.
            put(key, value?.toJsonObjectOrNull() ?: value)
        }
    }
}

internal fun <K, V> MutableMap<K, V>.putIfNotNull(key: K, value: V?) {
    if (value != null) {
        put(key, value)
    }
}

/**
 * Null values are skipped, leaving any existing entry for the key untouched.
 */
internal fun JSONObject.putIfNotNull(key: String, value: Any?) {
    if (value != null) {
        put(key, value)
    }
}

internal fun List<String>.toJsonString(): String {
    return toJsonArray().toString()
}

internal fun Map<String, String>.toJsonString(): String {
    return toJsonObject().toString()
}
