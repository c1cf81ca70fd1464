/*
 * Room row for the session table; the companion constants name the table and its columns and match
 * the literal names in the UserSessionDao queries.
 */
package com.brivirel.bigfoot.local.db.session

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Keep
@Entity(tableName = UserSessionEntity.TABLE)
data class UserSessionEntity(
    @PrimaryKey
    @ColumnInfo(name = KEY_ID) val id: String,
    @ColumnInfo(name = KEY_START_DATE) val startDate: Date,
    @ColumnInfo(name = KEY_END_DATE) val endDate: Date?,
    @ColumnInfo(name = KEY_NUMBER) val number: Int,
    @ColumnInfo(name = KEY_IS_REPORTED) val isReported: Boolean,
    @ColumnInfo(name = KEY_CONTEXT) val context: String
) {
    companion object {
        const val TABLE = "session"

        /**
         * Renaming any of these changes the schema, and the literal query strings would still
         * point at the old names.
         */
        const val KEY_ID = "id"
        const val KEY_START_DATE = "start_date"
        const val KEY_END_DATE = "end_date"
        const val KEY_NUMBER = "number"
        const val KEY_IS_REPORTED = "is_reported"
        const val KEY_CONTEXT = "context"
    }
}
