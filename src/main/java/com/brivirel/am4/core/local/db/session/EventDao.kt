/*
 * Read queries over the event table, filtered by type, session, a start date or IDs, on top of
 * BaseDao's insert and update.
 */
package com.brivirel.am4.core.local.db.session

import androidx.room.Dao
import androidx.room.Query
import com.brivirel.am4.core.local.db.BaseDao
import java.util.Date

@Dao
abstract class EventDao : BaseDao<EventEntity> {

    /**
     * The type parameter is compared with the String that EventTypeConverter writes for an
     * EventType, so callers pass that stored string.
     */
    @Query("SELECT * FROM event WHERE type=:type")
    abstract fun getEventsByType(type: String): List<EventEntity>

    /**
     * The comparison is strict and runs on stored epoch milliseconds, so an event dated exactly at
     * sinceDate is excluded.
     */
    @Query("SELECT * FROM event WHERE type=:type AND date>:sinceDate")
    abstract fun getEventsByTypeSince(type: String, sinceDate: Date): List<EventEntity>

    @Query("SELECT * FROM event WHERE type=:type AND session_id=:sessionId")
    abstract fun getEventsByTypeAndSession(type: String, sessionId: String): List<EventEntity>

    @Query("SELECT * FROM event WHERE type=:type AND session_id=:sessionId AND date>:sinceDate")
    abstract fun getEventsByTypeAndSessionSince(
        type: String,
        sessionId: String,
        sinceDate: Date
    ): List<EventEntity>

    /**
     * Room stores the Boolean as 0 or 1, so this returns the session's events not yet marked
     * reported.
     */
    @Query("SELECT * FROM event WHERE session_id=:sessionId AND is_reported=0")
    abstract fun getUnreportedEvents(sessionId: String): List<EventEntity>

    /**
     * Room expands the list into one bound parameter per ID, and an empty list matches no rows.
     */
    @Query("SELECT * FROM event WHERE id IN(:ids)")
    abstract fun getEventsByIds(ids: List<String>): List<EventEntity>
}
