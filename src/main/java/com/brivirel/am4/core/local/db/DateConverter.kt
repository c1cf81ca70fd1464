/*
 * Room converters that store a Date as its epoch milliseconds and read it back, passing null
 * through in both directions.
 */
package com.brivirel.am4.core.local.db

import androidx.room.TypeConverter
import java.util.Date

class DateConverter {

    @TypeConverter
    fun toTimestamp(date: Date?): Long? {
        return date?.time
    }

    @TypeConverter
    fun toDate(value: Long?): Date? {
        return value?.let { value -> return Date(value) }
    }

}
