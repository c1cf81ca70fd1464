/*
 * Turns stored session, event and series rows into the request objects sent to the server, and
 * maps model enums onto the stored enums. Events and series carry a short session form whose
 * juiceValue is the session's length up to a given event. Full sessions add the global properties
 * and short forms of the first and last sessions. Durations come from sessionDurationSeconds and
 * are rounded to three decimals before becoming a Float.
 */
package com.brivirel.bigfoot.local

import com.brivirel.bigfoot.local.db.session.EventEntity
import com.brivirel.bigfoot.local.db.session.EventType
import com.brivirel.bigfoot.local.db.session.EventsWithSeries
import com.brivirel.bigfoot.local.db.session.SeriesEntityType
import com.brivirel.bigfoot.local.db.session.SeriesWithEvents
import com.brivirel.bigfoot.local.db.session.UserSessionEntity
import com.brivirel.bigfoot.model.events.EventType as ModelEventType
import com.brivirel.bigfoot.model.series.SeriesType
import com.brivirel.bigfoot.remote.request.PayloadEvent
import com.brivirel.bigfoot.remote.request.PayloadSeries
import com.brivirel.bigfoot.remote.request.PayloadSession
import com.brivirel.bigfoot.remote.request.PayloadSessionShort
import com.brivirel.bigfoot.util.Parameters
import com.brivirel.bigfoot.util.format
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date
import java.util.Locale

/**
 * The end time is the event's date, else the session's endDate, else now. For example, a start of
 * 10:00:00.000 and an end of 10:00:02.500 gives 2500 ms, so 2.5. An end earlier than the start is
 * clamped to 0.0.
 */
fun UserSessionEntity.sessionDurationSeconds(event: EventEntity? = null): Double {
    val end = event?.date ?: endDate ?: Date()
    val durationMills = end.time - startDate.time
    return when {
        durationMills < 0 -> 0.0
        else -> durationMills / 1_000.0
    }
}

/**
 * Any ModelEventType value not listed here falls into CUSTOM, so a newly added constant is stored as
 * CUSTOM until it is mapped here.
 */
fun ModelEventType.toEventType(): EventType {
    return when (this) {
        ModelEventType.SESSION -> EventType.SESSION
        ModelEventType.CHANGE_CONTEXT -> EventType.CHANGE_CONTEXT
        ModelEventType.CHANGE_PROPERTY -> EventType.CHANGE_PROPERTY
        ModelEventType.EXPERIMENT -> EventType.EXPERIMENT
        ModelEventType.ATTRIBUTION -> EventType.ATTRIBUTION
        ModelEventType.OFFER_SCREEN -> EventType.OFFER_SCREEN
        ModelEventType.REACTIVATION_SCREEN -> EventType.REACTIVATION_SCREEN
        ModelEventType.PURCHASE -> EventType.PURCHASE
        ModelEventType.BILLING -> EventType.BILLING
        ModelEventType.ADS -> EventType.ADS
        ModelEventType.INTERNET_CONNECTION -> EventType.INTERNET_CONNECTION
        ModelEventType.GDPR_CONSENT -> EventType.GDPR_CONSENT
        ModelEventType.PERMISSION -> EventType.PERMISSION
        ModelEventType.MARKETING -> EventType.MARKETING
        ModelEventType.AUTH -> EventType.AUTH
        ModelEventType.ONBOARDING -> EventType.ONBOARDING
        ModelEventType.SCREEN -> EventType.SCREEN
        ModelEventType.EMAIL -> EventType.EMAIL
        else -> EventType.CUSTOM
    }
}

/**
 * Only OFFER and ONBOARDING have their own entity type; the rest become CUSTOM.
 */
fun SeriesType.toSeriesEntityType(): SeriesEntityType = when (this) {
    SeriesType.OFFER -> SeriesEntityType.OFFER
    SeriesType.ONBOARDING -> SeriesEntityType.ONBOARDING
    else -> SeriesEntityType.CUSTOM
}

/**
 * The type is lowercased with Locale.ENGLISH, so CHANGE_CONTEXT is always sent as "change_context"
 * whatever the device locale. The session duration runs from session start to this event's date.
 */
fun EventsWithSeries.toPayloadEvent() =
    PayloadEvent(
        id = event.id,
        at = event.date.format(),
        type = event.type.name.lowercase(Locale.ENGLISH),
        name = event.name,
        origin = event.source,
        params = Parameters(event.params),
        session = session.toPayloadSessionShort(event),
        seriesIds = series.map { it.id }
    )

fun SeriesWithEvents.toPayloadSeries(): PayloadSeries {
    // Events are sorted by date so that first and last are the earliest and latest.
    val events = this.events.sortedBy { it.event.date.time }
    val firstEvent = events.firstOrNull()
    val lastEvent = events.lastOrNull()
    // With no events the session is null. Otherwise it is the earliest event's session, measured
    // up to the latest event's date.
    return PayloadSeries(
        id = series.id,
        at = series.startDate.format(),
        type = series.type.name.lowercase(Locale.ENGLISH),
        session = firstEvent?.session?.toPayloadSessionShort(lastEvent?.event),
        params = Parameters(series.params)
    )
}

/**
 * juiceValue is rounded to 3 decimals and trailing zeros are dropped. For example, 2345 ms gives
 * 2.345 and 2000 ms gives 2. With no argument, the duration uses endDate or, for an open session,
 * the current time.
 */
fun UserSessionEntity.toPayloadSession(
    properties: Map<String, String>,
    firstSession: UserSessionEntity?,
    lastSession: UserSessionEntity?
) = PayloadSession(
    id = id,
    at = startDate.format(),
    juiceValue = BigDecimal(sessionDurationSeconds())
        .setScale(3, RoundingMode.HALF_DOWN)
        .stripTrailingZeros()
        .toFloat(),
    number = number,
    context = Parameters(context),
    properties = Parameters(properties),
    firstSession = firstSession?.toPayloadSessionShort(),
    lastSession = lastSession?.toPayloadSessionShort(),
)

fun List<EventsWithSeries>.toPayloadEvents() = map { it.toPayloadEvent() }

/**
 * Passing an event measures the session only up to that event; without one it uses the session's
 * end or now.
 */
fun UserSessionEntity.toPayloadSessionShort(event: EventEntity? = null) =
    PayloadSessionShort(
        id = id,
        at = startDate.format(),
        juiceValue = BigDecimal(sessionDurationSeconds(event))
            .setScale(3, RoundingMode.HALF_DOWN)
            .stripTrailingZeros()
            .toFloat()
    )
