/*
 * Gives access to the next_time_to_check table. Nothing here limits the table to one row, so
 * calling deleteAll before insert is what keeps a single value.
 */
package com.brivirel.android.transaction.manager.db.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.brivirel.android.transaction.manager.db.model.dbo.NextTimeToCheckDbo

@Dao
internal abstract class NextTimeToCheckDao {

    @Insert
    abstract fun insert(nextTimeToCheck: NextTimeToCheckDbo)

    @Query("DELETE FROM next_time_to_check")
    abstract fun deleteAll()

    /**
     * Returns null when the table is empty.
     */
    @Query("SELECT * FROM next_time_to_check LIMIT 1")
    abstract fun getNextTimeToCheck(): NextTimeToCheckDbo?
}
