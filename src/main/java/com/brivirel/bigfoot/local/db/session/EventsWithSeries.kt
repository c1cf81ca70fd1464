/*
 * Loads an event with its owning session and every series linked to it. SeriesEvent junction rows
 * are matched by eventId to the event's id and by seriesId to a series id.
 */
package com.brivirel.bigfoot.local.db.session

import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

@Keep
data class EventsWithSeries(
    @Embedded val event: EventEntity,
    @Relation(
        parentColumn = EventEntity.KEY_SESSION_ID,
        entityColumn = "id"
    )
    val session: UserSessionEntity,
    @Relation(
        parentColumn = EventEntity.KEY_ID,
        entityColumn = SeriesEntity.KEY_ID,
        associateBy = Junction(
            value = SeriesEvent::class,
            parentColumn = "eventId",
            entityColumn = "seriesId"
        )
    )
    val series: List<SeriesEntity>
)
