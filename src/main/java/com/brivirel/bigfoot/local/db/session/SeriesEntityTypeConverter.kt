/*
 * Room converters between SeriesEntityType and its stored string; reading goes through
 * toSeriesEntityType, and nulls pass through unchanged.
 */
package com.brivirel.bigfoot.local.db.session

import androidx.room.TypeConverter

internal class SeriesEntityTypeConverter {

    @TypeConverter
    fun fromString(value: String?): SeriesEntityType? = value?.toSeriesEntityType()

    @TypeConverter
    fun toStoredString(type: SeriesEntityType?) = type?.type
}
