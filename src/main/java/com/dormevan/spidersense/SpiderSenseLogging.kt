/*
 * Offers two shortcuts that wrap log data in a DebugEvent and pass it to SpiderSense.addLogger.
 */
package com.dormevan.spidersense

import com.dormevan.core.serialization.JsonObject
import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.spidersense.logger.DebugEvent.DebugEventLevel

/**
 * Only tags is required; level defaults to INFO, message and source to null, and metadata to an
 * empty JsonObject.
 */
fun log(
    spiderSense: SpiderSense,
    tags: List<String>,
    level: DebugEventLevel = DebugEventLevel.INFO,
    message: String? = null,
    source: String? = null,
    metadata: JsonObject = JsonObject()
) {
    spiderSense.addLogger(DebugEvent(tags, level, message, source, metadata))
}

/**
 * Logs an INFO event of [category] carrying [info].
 */
fun SpiderSense.log(category: List<String>, info: JsonObject) {
    addLogger(DebugEvent(category, info = info))
}
