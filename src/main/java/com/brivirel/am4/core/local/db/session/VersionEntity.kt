/*
 * Room row for a version, keyed by its number string and stamped with a date; sessions point to it
 * by that number.
 */
package com.brivirel.am4.core.local.db.session

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Keep
@Entity(tableName = VersionEntity.TABLE)
class VersionEntity (

    @PrimaryKey @ColumnInfo(name = KEY_NUMBER) val number: String,
    @ColumnInfo(name = KEY_DATE) val date: Date

) {

    companion object {

        const val TABLE = "version"

        /**
         * This is the parent key for the session foreign key and for both version relations.
         */
        const val KEY_NUMBER = "number"
        const val KEY_DATE = "date"

    }

}
