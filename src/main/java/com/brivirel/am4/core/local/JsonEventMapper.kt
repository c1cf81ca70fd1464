/*
 * Converts local database records into the request objects sent to the server, and converts string
 * maps to and from JSON text. An event row becomes a request Event, and a session row plus its
 * already converted events becomes a Session, with every date written as UTC text.
 */
package com.brivirel.am4.core.local

import com.brivirel.am4.core.local.db.session.EventEntity
import com.brivirel.am4.core.local.db.session.EventType
import com.brivirel.am4.core.local.db.session.UserSessionEntity
import com.brivirel.am4.core.remote.request.Event
import com.brivirel.am4.core.remote.request.Session
import com.brivirel.am4.core.remote.request.Version
import com.brivirel.am4.event.EventType as AnalyticsEventType
import com.brivirel.am4.util.formatUtc
import com.brivirel.bigfoot.util.Parameters
import com.brivirel.device.info.DeviceInfoHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date
import java.util.Locale

/**
 * Gson may throw on malformed JSON or return null. Both cases are caught and replaced, so callers
 * always get an empty map rather than an exception or null.
 */
fun String.parseStringMap(): Map<String, String> {
    val token = object : TypeToken<Map<String, String>>() {}.type
    return runCatching<Map<String, String>?> {
        Gson().fromJson<Map<String, String>>(this, token)
    }.getOrNull() ?: emptyMap()
}

fun Map<String, String>.mapToJson(): String {
    val token = object : TypeToken<Map<String, String>>() {}.type
    return Gson().toJson(this, token)
}

/**
 * Only the eight listed kinds keep their own stored type; every other analytics type is saved as
 * CUSTOM.
 */
fun AnalyticsEventType.toEventType(): EventType =
    when (this) {
        AnalyticsEventType.USER_PROPERTY -> EventType.USER_PROPERTY
        AnalyticsEventType.TARGETING_VARIANT -> EventType.TARGETING_VARIANT
        AnalyticsEventType.GROUP_VARIANT -> EventType.GROUP_VARIANT
        AnalyticsEventType.ACTION -> EventType.ACTION
        AnalyticsEventType.ACTION_VARIANT -> EventType.ACTION_VARIANT
        AnalyticsEventType.MARKER -> EventType.MARKER
        AnalyticsEventType.SPOT -> EventType.SPOT
        AnalyticsEventType.CAMPAIGN -> EventType.CAMPAIGN
        else -> EventType.CUSTOM
    }

/**
 * The type is sent as its lowercased enum name, using Locale.US so the result is the same on every
 * device language. For example, ACTION_VARIANT becomes "action_variant".
 */
internal fun EventEntity.toEvent(): Event =
    Event(
        date.formatUtc(),
        id,
        Parameters(data),
        type.name.lowercase(Locale.US)
    )

/**
 * A null endDate stays null in the request, as it does for a session still open. A missing device
 * id is sent as an empty string inside the Version.
 */
internal fun UserSessionEntity.toSession(
    events: List<Event>,
    endDate: Date?,
    versionStartTime: Date
): Session =
    Session(
        events,
        id,
        numberInVersion,
        numberInApp,
        startDate.formatUtc(),
        endDate?.formatUtc(),
        Version(versionStartTime.formatUtc(), DeviceInfoHolder.deviceId() ?: "")
    )

internal fun List<EventEntity>.toEvents(): List<Event> =
    map { entity -> entity.toEvent() }
