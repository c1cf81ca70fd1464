/*
 * Pairs an event with the session row whose id equals the event's session_id.
 */
package com.brivirel.bigfoot.local.db.session

import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Relation

@Keep
data class EventsWithSession(
    @Embedded val event: EventEntity,
    @Relation(
        parentColumn = EventEntity.KEY_SESSION_ID,
        entityColumn = "id"
    )
    val session: UserSessionEntity
)
