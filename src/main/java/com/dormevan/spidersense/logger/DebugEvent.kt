package com.dormevan.spidersense.logger

import com.dormevan.core.serialization.JsonObject

/**
 * A debug event: its category path, level, an optional message and source, and extra info.
 */
data class DebugEvent(
    val categories: List<String>,
    val level: DebugEventLevel = DebugEventLevel.INFO,
    val message: String? = null,
    val source: String? = null,
    val info: JsonObject = JsonObject(),
) {
    enum class DebugEventLevel { INFO, WARNING, CRITICAL }
}
