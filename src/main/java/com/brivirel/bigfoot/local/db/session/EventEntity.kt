/*
 * Defines the Room row for one recorded event, tied to a user session by the session_id foreign
 * key. The companion constants give the column names used by these annotations and by the relation
 * classes.
 */
package com.brivirel.bigfoot.local.db.session

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import java.util.Date

/**
 * With CASCADE, deleting a session row also deletes its events. Inserting an event whose
 * session_id matches no session id fails the foreign key check.
 */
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
/**
 * The type field goes through a converter registered on the database. The params field is stored
 * as a plain string.
 */
data class EventEntity(
    @PrimaryKey @ColumnInfo(name = KEY_ID) val id: String,
    @ColumnInfo(name = KEY_TYPE) val type: EventType,
    @ColumnInfo(name = KEY_DATE) val date: Date,
    @ColumnInfo(name = KEY_NAME) val name: String,
    @ColumnInfo(name = KEY_SOURCE) val source: String?,
    @ColumnInfo(name = KEY_IS_REPORTED) val isReported: Boolean,
    @ColumnInfo(name = KEY_SESSION_ID) val sessionId: String,
    @ColumnInfo(name = KEY_PARAMS) val params: String
) {

    companion object {
        const val TABLE = "event"

        const val KEY_ID = "id"
        const val KEY_TYPE = "type"
        const val KEY_DATE = "date"
        const val KEY_NAME = "name"
        const val KEY_IS_REPORTED = "is_reported"
        const val KEY_PARAMS = "params"
        const val KEY_SESSION_ID = "session_id"
        const val KEY_SOURCE = "source"
    }
}
