package com.brivirel.android.sessiontracker.stats

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * Session event stored in the session_stats table
 */
@Entity(tableName = "session_stats")
data class SessionEvent(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    val id: Long = 0L,
    @ColumnInfo(name = "event_date")
    val date: Date,
    @ColumnInfo(name = "session_event")
    val sessionEvent: Int
)
