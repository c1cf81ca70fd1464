/*
 * Room converter that stores an EventType as its type string and reads it back through
 * parseEventType, keeping null as null.
 */
package com.brivirel.am4.core.local.db.session

import androidx.room.TypeConverter

class EventTypeConverter {

    @TypeConverter
    fun toEventType(value: String?): EventType? {
        return value?.let { value -> return value.parseEventType() }
    }

    @TypeConverter
    fun fromEventType(type: EventType?): String? {
        return type?.type
    }

}
