package com.brivirel.am4.event

import com.brivirel.am4.Session
import com.brivirel.am4.core.local.mapToJson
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
    internal open suspend fun send(session: Session) {
        // No-op
    }

    fun toStringMap(): Map<String, String> = buildMap {
        // A key with no string value maps to "" rather than being dropped.
        data.keySet().forEach { key ->
            put(key, data.getString(key) ?: "")
        }
    }

    fun toJson(): String = toStringMap().mapToJson()
}

/**
 * Data keys of the ids that the choosers look events up by.
 */
internal const val GROUP_ID = "group_id"
internal const val CAMPAIGN_ID = "campaign_id"
internal const val ACTIONS_GROUP_ID = "actions_group_id"
