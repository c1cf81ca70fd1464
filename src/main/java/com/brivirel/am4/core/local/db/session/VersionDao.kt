/*
 * Room DAO for the version table, where number is the key that sessions carry as version_number.
 */
package com.brivirel.am4.core.local.db.session

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.brivirel.am4.core.local.db.BaseDao

@Dao
internal abstract class VersionDao : BaseDao<VersionEntity> {
    /**
     * SQLite fills the bare number column from the row that holds the earliest date, so this
     * yields the oldest version.
     */
    @Query("SELECT MIN(date) as date, number FROM version")
    abstract fun getFirstVersion(): VersionEntity?

    @Query("SELECT * FROM version WHERE number=:number")
    abstract fun getVersionByNumber(number: String): VersionEntity?

    @Query("SELECT * FROM version WHERE number=:number")
    @Transaction
    abstract fun getFullVersion(number: String): FullVersionEntity
}
