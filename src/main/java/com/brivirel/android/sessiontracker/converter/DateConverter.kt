/*
 * Lets Room store a Date as epoch milliseconds and restore it; null stays null.
 */
package com.brivirel.android.sessiontracker.converter

import androidx.room.TypeConverter
import java.util.Date

class DateConverter {
    @TypeConverter
    fun toTimestamp(value: Date?): Long? = value?.time

    @TypeConverter
    fun toDate(value: Long?): Date? = value?.let { Date(it) }
}
