/*
 * Builds a JsonObject by writing each entry in order, so a later duplicate key wins.
 */
package com.dormevan.core.serialization

fun buildJson(vararg entries: JsonEntry): JsonObject =
    JsonObject().apply {
        entries.forEach { it.writeTo(json = this) }
    }
