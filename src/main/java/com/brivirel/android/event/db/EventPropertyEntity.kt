package com.brivirel.android.event.db

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * One data value of a stored event, under the event's name.
 */
@Entity(tableName = "event_properties")
data class EventPropertyEntity(
    val name: String,
    val key: String,
    val value: String?,
    @PrimaryKey(autoGenerate = true)
    val id: Long,
) {
    @Ignore
    constructor(name: String, key: String, value: String?) : this(name, key, value, 0L)
}
