/*
 * Converts between Date and epoch milliseconds for Room; null maps to null both ways.
 */
package com.brivirel.bigfoot.local.db

import androidx.room.TypeConverter
import java.util.Date

class DateConverter {

    @TypeConverter
    fun toTimestamp(date: Date?): Long? {
        return date?.time
    }

    @TypeConverter
    fun toDate(value: Long?): Date? {
        return value?.let(::Date)
    }
}
