/*
 * Room DAO for the session table: looks sessions up by id, counts them in total or per version
 * number, and loads the sessions whose is_reported flag is 0 together with their related rows.
 */
package com.brivirel.am4.core.local.db.session

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.brivirel.am4.core.local.db.BaseDao

@Dao
internal abstract class SessionDao : BaseDao<UserSessionEntity> {

    @Query("SELECT * FROM session WHERE id=:id")
    abstract fun getSessionById(id: String): UserSessionEntity?

    @Query("SELECT * FROM session WHERE is_reported=0")
    @Transaction
    abstract fun getNotReportedSessions(): List<VersionedFullSessionEntity>

    @Update
    abstract fun updateEvents(events: List<EventEntity>)

    /**
     * Runs updateAll on the sessions and then one updateEvents call per inner list inside a single
     * transaction, so a failure rolls back every write; the two lists are not matched by index.
     */
    @Transaction
    open fun saveSessionsWithEvents(
        sessions: List<UserSessionEntity>,
        eventsList: List<List<EventEntity>>
    ) {
        updateAll(sessions)
        eventsList.forEach { events ->
            updateEvents(events)
        }
    }

    @Query("SELECT COUNT(id) FROM session")
    abstract fun countSessions(): Int

    @Query("SELECT COUNT(id) FROM session WHERE version_number=:versionNumber")
    abstract fun countSessionsOfVersion(versionNumber: String): Int
}
