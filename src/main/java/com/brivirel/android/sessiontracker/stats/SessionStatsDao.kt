/*
 * Room accessor for session_stats, where event code 101 marks a session start; it counts starts,
 * finds the earliest one and inserts events.
 */
package com.brivirel.android.sessiontracker.stats

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import java.util.Date

@Dao
interface SessionStatsDao {

    @Query("SELECT COUNT(*) FROM session_stats WHERE session_event=101")
    fun countSessionStarts(): Int

    /**
     * Null when no start row exists.
     */
    @Query("SELECT event_date FROM session_stats WHERE session_event=101 ORDER BY event_date ASC LIMIT 1")
    fun firstEventDate(): Date?

    @Insert
    fun insertEvent(event: SessionEvent)

}
