/*
 * Room insert and update methods shared by DAOs: insert replaces rows on conflicts, while update
 * changes only existing rows matched by primary key.
 */
package com.brivirel.bigfoot.local.db

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

interface GenericDao<T> {

    @Update
    fun updateList(list: List<T>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg obj: T)

    @Update
    fun update(vararg obj: T)
}
