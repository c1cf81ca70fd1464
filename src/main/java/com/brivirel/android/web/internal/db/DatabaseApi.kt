/*
 * Declares the Room database with a single entity table at schema version 1, and registers the
 * converters that let the entity's Date and File columns be stored.
 */
package com.brivirel.android.web.internal.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.brivirel.android.web.internal.db.content.ContentInfoDao
import com.brivirel.android.web.internal.db.content.ContentInfoData
import com.brivirel.android.web.internal.db.converter.DateConverter
import com.brivirel.android.web.internal.db.converter.FileConverter

@Database(entities = [ContentInfoData::class], version = 1)
@TypeConverters(DateConverter::class, FileConverter::class)
internal abstract class DatabaseApi: RoomDatabase() {

    companion object {}

    /**
     * Room generates this; the DAO is the only way shown to reach the table.
     */
    abstract fun getContentInfoDao(): ContentInfoDao

}
