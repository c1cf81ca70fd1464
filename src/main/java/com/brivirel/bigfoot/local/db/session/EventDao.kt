/*
 * Room queries over the event table: unreported events together with their series links, and
 * lookup of event rows by id.
 */
package com.brivirel.bigfoot.local.db.session

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.brivirel.bigfoot.local.db.GenericDao

@Dao
internal abstract class EventDao : GenericDao<EventEntity> {

    /**
     * Returns at most limit unreported rows, newest date first.
     */
    @Query("SELECT * FROM event WHERE is_reported=0 ORDER BY date DESC LIMIT :limit")
    @Transaction
    abstract fun findUnreported(limit: Int): List<EventsWithSeries>

    @Query("SELECT * FROM event WHERE id IN(:ids)")
    abstract fun findEventsByIds(ids: List<String>): List<EventEntity>
}
