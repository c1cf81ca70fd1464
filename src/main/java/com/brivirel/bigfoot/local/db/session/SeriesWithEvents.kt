/*
 * Loads a series with its events through SeriesEvent junction rows. Setting entity to EventEntity
 * makes Room read the event table, and each event then also gets its session as an
 * EventsWithSession.
 */
package com.brivirel.bigfoot.local.db.session

import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

@Keep
data class SeriesWithEvents(
    @Embedded val series: SeriesEntity,
    @Relation(
        parentColumn = SeriesEntity.KEY_ID,
        entityColumn = EventEntity.KEY_ID,
        associateBy = Junction(
            value = SeriesEvent::class,
            parentColumn = "seriesId",
            entityColumn = "eventId"
        ),
        entity = EventEntity::class
    )
    val events: List<EventsWithSession>
)
