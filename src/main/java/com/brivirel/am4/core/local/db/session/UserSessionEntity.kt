/*
 * Room row for one user session, linked to a version row by version_number. Deleting that version
 * deletes the session and, through EventEntity's cascade, that session's events. The relation
 * classes take their column names from the companion constants.
 */
package com.brivirel.am4.core.local.db.session

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import java.util.Date

@Keep
@Entity(
    tableName = UserSessionEntity.TABLE,
    foreignKeys = [ForeignKey(
        entity = VersionEntity::class,
        parentColumns = ["number"],
        childColumns = [UserSessionEntity.KEY_VERSION_NUMBER],
        onDelete = ForeignKey.CASCADE)]
)
data class UserSessionEntity(

    @PrimaryKey @ColumnInfo(name = KEY_ID) val id: String,
    @ColumnInfo(name = KEY_START_DATE) val startDate: Date,
    @ColumnInfo(name = KEY_END_DATE) val endDate: Date?,
    @ColumnInfo(name = KEY_NUMBER_IN_APP) val numberInApp: Int,
    @ColumnInfo(name = KEY_NUMBER_IN_VERSION) val numberInVersion: Int,
    @ColumnInfo(name = KEY_IS_REPORTED) val isReported: Boolean,
    @ColumnInfo(name = KEY_VERSION_NUMBER) val versionNumber: String

) {

    companion object {

        /**
         * SQL against this table must use the name session, not the class name.
         */
        const val TABLE = "session"

        const val KEY_ID = "id"
        const val KEY_START_DATE = "start_date"
        /**
         * end_date is the only nullable column of this table, so a session row can exist without
         * an end date.
         */
        const val KEY_END_DATE = "end_date"
        const val KEY_NUMBER_IN_APP = "number_in_app"
        const val KEY_NUMBER_IN_VERSION = "number_in_version"
        /**
         * This has the same name as the event table's column, but the two columns are separate and
         * each is set on its own table.
         */
        const val KEY_IS_REPORTED = "is_reported"
        const val KEY_VERSION_NUMBER = "version_number"

    }

}
