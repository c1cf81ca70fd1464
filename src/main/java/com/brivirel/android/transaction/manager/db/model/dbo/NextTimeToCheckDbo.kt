/*
 * Room entity holding a next check time. Leaving id at 0 lets Room autogenerate the key on insert.
 */
package com.brivirel.android.transaction.manager.db.model.dbo

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "next_time_to_check",
)
internal data class NextTimeToCheckDbo(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    @ColumnInfo(name = "next_time_to_check") val nextTimeToCheck: Long,
)
