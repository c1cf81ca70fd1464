/*
 * Room converters that map EventType to and from its stored string; a null passes through
 * unchanged in both directions.
 */
package com.brivirel.bigfoot.local.db.session

import androidx.room.TypeConverter

internal class EventTypeConverter {

    @TypeConverter
    fun fromString(value: String?): EventType? = value?.toEventType()

    @TypeConverter
    fun toStoredString(type: EventType?) = type?.type
}
