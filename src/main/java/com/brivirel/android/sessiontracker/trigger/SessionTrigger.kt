package com.brivirel.android.sessiontracker.trigger

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Trigger that becomes due once the session count (type 1) or day count (type 2) reaches [value].
 * [lastSession] holds the count at which it last fired and [count] how often it fired.
 */
@Entity(tableName = "session_triggers")
data class SessionTrigger(
    @PrimaryKey
    val name: String,
    val type: Long,
    val value: Int,
    @ColumnInfo(name = "last_session")
    var lastSession: Long = 0L,
    var count: Int = 0,
)
