/*
 * Stores verification Status as its constant name. Reading a name with no matching constant throws
 * IllegalArgumentException.
 */
package com.brivirel.android.transaction.manager.db.model.converter

import androidx.room.TypeConverter
import com.brivirel.android.verification.data.Status

internal class StatusConverter {
    @TypeConverter
    fun toStatus(name: String): Status {
        return Status.valueOf(name)
    }

    @TypeConverter
    fun fromStatus(status: Status): String {
        return status.name
    }
}
