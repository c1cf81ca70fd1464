/*
 * Converts plain Kotlin lists and maps into JsonArray and JsonObject trees. It recurses through
 * nested lists and maps, and it drops any element whose type has no branch.
 */
package com.dormevan.pico.ext

import com.dormevan.core.serialization.JsonArray
import com.dormevan.core.serialization.JsonObject
import com.dormevan.core.serialization.RawValue

internal fun List<Any?>.toSerializableList(): JsonArray {
    val serializableList = JsonArray()

    forEach {
        // Booleans, numbers, chars, strings and RawValues are copied as they are. Nested
        // collections are converted first and then added. Null and any other type fall to the
        // empty branch, so the result can be shorter than the input.
        when (it) {
            is Boolean -> serializableList.addBoolean(it)

            is Number -> serializableList.addNumber(it)

            is Char -> serializableList.addChar(it)

            is String -> serializableList.addString(it)

            is RawValue -> serializableList.addValue(it)

            is List<*> -> @Suppress("UNCHECKED_CAST") serializableList.addList((it as List<Any?>).toSerializableList())

            is Map<*, *> -> @Suppress("UNCHECKED_CAST") serializableList.addObject((it as Map<String, Any?>).toSerializableMap())

            else -> { /* do not add */ }
        }
    }

    return serializableList
}

internal fun Map<String, Any?>.toSerializableMap(): JsonObject {
    val serializableMap = JsonObject()

    // mapOf("a" to 1, "b" to null, "c" to listOf(true, Date())) becomes {"a":1,"c":[true]},
    // because the null and the Date are skipped.
    forEach { entry ->
        when (val value = entry.value) {
            is Boolean -> serializableMap.putBoolean(entry.key, value)

            is Number -> serializableMap.putNumber(entry.key, value)

            is Char -> serializableMap.putChar(entry.key, value)

            is String -> serializableMap.putString(entry.key, value)

            is RawValue -> serializableMap.putValue(entry.key, value)

            is List<*> -> @Suppress("UNCHECKED_CAST") serializableMap.putList(entry.key, (value as List<Any?>).toSerializableList())

            is Map<*, *> -> @Suppress("UNCHECKED_CAST") serializableMap.putObject(entry.key, (value as Map<String, Any?>).toSerializableMap())

            else -> { /* do not add */ }
        }
    }

    return serializableMap
}
