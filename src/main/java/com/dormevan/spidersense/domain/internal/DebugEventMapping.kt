/*
 * Converts a SpiderSenseError into a logger DebugEvent: the error's component name is tagged next
 * to a fixed marker category, its severity is mapped to a logger level, and its description,
 * category name and throwable message go into a JSON info payload.
 */
package com.dormevan.spidersense.domain.internal

import com.dormevan.core.serialization.andValue
import com.dormevan.core.serialization.buildJson
import com.dormevan.spidersense.domain.entities.SpiderSenseError
import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.spidersense.logger.DebugEvent.DebugEventLevel

/**
 * Delegates unchanged to buildLoggerEvent, so both entry points produce identical events.
 */
internal fun SpiderSenseError.toLoggerEvent(): DebugEvent {
    return buildLoggerEvent()
}

internal fun SpiderSenseError.buildLoggerEvent(): DebugEvent {
    // A missing throwable, or one without a message, is written as an empty string rather than
    // null.
    return DebugEvent(
        categories = listOf(
            // Simple Marker Tag to identify this event as a SpiderSense Meta Event
            "spidersense_meta",
            // Log the tag of the error
            this.componentName
        ),
        level = errorSeverity.toLoggerSeverity(),
        info = buildJson(
            "description" andValue additionalInfo,
            "type" andValue errorCategory.name,
            "throwable" andValue (throwable?.message ?: ""),
        )
    )
}

/**
 * Exhaustive when with no else branch, so adding a severity fails compilation until it is mapped
 * here; NOTICE is logged at INFO.
 */
internal fun SpiderSenseError.ErrorSeverity.toLoggerSeverity(): DebugEventLevel {
    return when (this) {
        SpiderSenseError.ErrorSeverity.CRITICAL -> DebugEventLevel.CRITICAL
        SpiderSenseError.ErrorSeverity.WARNING -> DebugEventLevel.WARNING
        SpiderSenseError.ErrorSeverity.NOTICE -> DebugEventLevel.INFO
    }
}
