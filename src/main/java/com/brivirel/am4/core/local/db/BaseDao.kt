/*
 * Insert and update methods that each Room DAO inherits for its own entity type.
 */
package com.brivirel.am4.core.local.db

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

interface BaseDao <T> {

    /**
     * REPLACE overwrites a row that already has the same primary key, so no conflict error is
     * raised.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg obj: T)

    @Update
    fun updateAll(obj: List<T>)

    @Update
    fun update(vararg obj: T)

}
