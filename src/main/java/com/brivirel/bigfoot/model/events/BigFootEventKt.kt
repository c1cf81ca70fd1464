/*
 * Conversion helpers for typed events. toJson serializes the data bundle. toBundle builds the
 * outgoing bundle, tagged with the source when one is set. withSource sets that source and returns
 * the same event for chaining.
 */
package com.brivirel.bigfoot.model.events

import android.os.Bundle
import com.brivirel.bigfoot.util.bundleToJson
import com.google.gson.JsonParser

internal fun BigFootEvent.toJson(): String {
    return data.bundleToJson()
}

internal fun BigFootEvent.toBundle(): Bundle {
    val result = Bundle()
    source?.also {
        result.putString("bf_event_source", it)
    }

    // CUSTOM data is copied unchanged. Every other type has each value that parses as a JSON
    // object flattened into one entry per member.
    if (type == EventType.CUSTOM) {
        result.putAll(data)
        return result
    }
    for (key in data.keySet()) {
        // A non-string value reads as null and is dropped from the result.
        val value: String = data.getString(key) ?: continue
        try {
            val jsonObject = JsonParser.parseString(value)
            if (jsonObject.isJsonObject) {
                // For example, key "custom" with value {"a":1,"b":[2]} yields custom_a = "1" and
                // custom_b = "[2]". Primitives lose their JSON quoting, while other elements keep
                // their JSON text.
                for ((key1, value1) in jsonObject.asJsonObject.entrySet()) {
                    val newKey: String = key + "_" + key1
                    val newValue = if (value1.isJsonPrimitive) {
                        value1.asString
                    } else {
                        value1.toString()
                    }
                    result.putString(newKey, newValue)
                }
                continue
            }
        } catch (ignore: Throwable) {
            // Not parseable as JSON: the raw value is stored below
        }
        // Plain text and JSON that is not an object both land here under their original key.
        result.putString(key, value)
    }

    return result
}

fun BigFootEvent.withSource(source: String): BigFootEvent {
    this.source = source
    return this
}
