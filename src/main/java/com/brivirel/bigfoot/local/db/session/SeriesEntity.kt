/*
 * Defines the Room row for a series keyed by id, with its type stored through a registered
 * converter and its params kept as a string.
 */
package com.brivirel.bigfoot.local.db.session

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * No foreign key links this table to events. Links exist only as SeriesEvent junction rows, so
 * deleting a series row leaves event rows in place.
 */
@Keep
@Entity(tableName = SeriesEntity.TABLE)
data class SeriesEntity(
    @PrimaryKey @ColumnInfo(name = KEY_ID) val id: String,
    @ColumnInfo(name = KEY_TYPE) val type: SeriesEntityType,
    @ColumnInfo(name = KEY_START_DATE) val startDate: Date,
    @ColumnInfo(name = KEY_IS_REPORTED) val isReported: Boolean,
    @ColumnInfo(name = KEY_PARAMS) val params: String
) {

    companion object {
        const val TABLE = "series"

        const val KEY_ID = "id"
        const val KEY_TYPE = "type"
        const val KEY_START_DATE = "start_date"
        const val KEY_IS_REPORTED = "is_reported"
        const val KEY_PARAMS = "params"
    }
}
