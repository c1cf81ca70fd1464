/*
 * Room row for one event, tied to its session through session_id. Deleting the session row deletes
 * its events through the cascading foreign key. The DAO queries and the relation classes take
 * their column names from the companion constants.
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
    tableName = EventEntity.TABLE,
    foreignKeys = [ForeignKey(
        entity = UserSessionEntity::class,
        parentColumns = ["id"],
        childColumns = [EventEntity.KEY_SESSION_ID],
        onDelete = ForeignKey.CASCADE
    )]
)
data class EventEntity(

    @PrimaryKey @ColumnInfo(name = KEY_ID) val id: String,
    @ColumnInfo(name = KEY_TYPE) val type: EventType,
    @ColumnInfo(name = KEY_DATE) val date: Date,
    @ColumnInfo(name = KEY_IS_REPORTED) val isReported: Boolean,
    @ColumnInfo(name = KEY_SESSION_ID) val sessionId: String,
    @ColumnInfo(name = KEY_DATA) val data: String

) {

    companion object {

        /**
         * Must stay in step with the table name written literally in EventDao's SQL.
         */
        const val TABLE = "event"

        const val KEY_ID = "id"
        const val KEY_TYPE = "type"
        const val KEY_DATE = "date"
        const val KEY_IS_REPORTED = "is_reported"
        const val KEY_SESSION_ID = "session_id"
        /**
         * This column holds the text that filterByData parses as a string map.
         */
        const val KEY_DATA = "data"

    }

}
