package com.brivirel.am4.event

import com.brivirel.am4.AppSession
import com.brivirel.am4.core.local.JsonEventMapper
import com.brivirel.bigfoot.model.events.AppEvent

/**
 * Base class for AM4 events.
 *
 * Appends [EventType] to [AppEvent].
 */
sealed class AnalyticsEvent(name: String) : AppEvent(name) {

    abstract val type: EventType

    /**
     * Defaults to false, and subclasses override it.
     */
    open val pending: Boolean = false

    /**
     * Does nothing by default. Subclasses with a side effect override it.
     */
    open suspend fun send(session: AppSession) {
        // No-op
    }

    fun toStringMap(): Map<String, String> = buildMap {
        // A key with no string value maps to "" rather than being dropped.
        data.keySet().forEach { key ->
            put(key, data.getString(key) ?: "")
        }
    }

    fun toJson(): String = JsonEventMapper.mapToJson(toStringMap())
}
