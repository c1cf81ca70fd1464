/*
 * Maps Date to and from epoch milliseconds for Room, passing null through both ways.
 */
package com.brivirel.android.web.internal.db.converter

import androidx.room.TypeConverter
import java.util.Date

internal class DateConverter {

    @TypeConverter
    fun toDate(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun fromDate(date: Date?) = date?.time

}
