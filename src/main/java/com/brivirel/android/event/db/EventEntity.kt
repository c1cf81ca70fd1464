package com.brivirel.android.event.db

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * A stored app event: its (hashed) unique name and when it was stored; its properties are rows of
 * [EventPropertyEntity] with the same name.
 */
@Entity(tableName = "events")
data class EventEntity(
    val name: String,
    val timestamp: Long,
    @PrimaryKey(autoGenerate = true)
    val id: Long,
) {
    @Ignore
    constructor(name: String) : this(name, System.currentTimeMillis(), 0L)

    @Ignore
    var properties: List<EventPropertyEntity> = emptyList()

    fun withProperties(properties: List<EventPropertyEntity>): EventEntity = apply { this.properties = properties }
}
