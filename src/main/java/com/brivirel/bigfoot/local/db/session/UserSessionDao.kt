/*
 * Room access to the session table, plus a combined update that writes sessions, events and series
 * together in one transaction.
 */
package com.brivirel.bigfoot.local.db.session

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.brivirel.bigfoot.local.db.GenericDao

@Dao
internal abstract class UserSessionDao : GenericDao<UserSessionEntity> {

    /**
     * Sessions go through the inherited updateList, then events, then series; if any step throws,
     * the transaction rolls back all three.
     */
    @Transaction
    open fun updateAll(
        sessions: List<UserSessionEntity>,
        events: List<EventEntity>,
        series: List<SeriesEntity>
    ) {
        updateList(sessions)
        updateEvents(events)
        updateSeries(series)
    }

    @Update
    abstract fun updateEvents(events: List<EventEntity>)

    @Update
    abstract fun updateSeries(series: List<SeriesEntity>)

    @Query("SELECT * FROM session WHERE is_reported=0")
    @Transaction
    abstract fun findUnreported(): List<UserSessionEntity>

    @Query("SELECT * FROM session WHERE number=:number")
    abstract fun findByNumber(number: Int): UserSessionEntity

    @Query("SELECT * FROM session WHERE id=:id")
    abstract fun findById(id: String): UserSessionEntity

    @Query("SELECT * FROM session WHERE id in (:ids)")
    abstract fun findByIds(ids: List<String>): List<UserSessionEntity>

    /**
     * Counts every session row, reported or not.
     */
    @Query("SELECT COUNT(id) FROM session")
    abstract fun countAll(): Int
}
