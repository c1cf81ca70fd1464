package com.brivirel.android.sessiontracker.trigger

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Update

@Dao
interface SessionTriggerDao {

    /**
     * Triggers of [type] that are due at [value] and have not fired at it yet.
     */
    @Query("SELECT * FROM session_triggers WHERE type = :type AND value <= :value AND last_session < :value")
    fun findActiveTriggers(value: Int, type: Long): List<SessionTrigger>

    @Update
    fun update(trigger: SessionTrigger)
}
