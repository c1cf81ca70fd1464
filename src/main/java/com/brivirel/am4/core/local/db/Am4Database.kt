/*
 * Room database over the version, session and event tables. Room generates its implementation, and
 * DatabaseHolder builds it and hands out its three DAOs.
 */
package com.brivirel.am4.core.local.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.brivirel.am4.core.local.db.session.EventDao
import com.brivirel.am4.core.local.db.session.EventEntity
import com.brivirel.am4.core.local.db.session.EventTypeConverter
import com.brivirel.am4.core.local.db.session.SessionDao
import com.brivirel.am4.core.local.db.session.UserSessionEntity
import com.brivirel.am4.core.local.db.session.VersionDao
import com.brivirel.am4.core.local.db.session.VersionEntity

@Database(
    entities = arrayOf(UserSessionEntity::class, VersionEntity::class, EventEntity::class),
    version = 1,
    exportSchema = false)
/**
 * Because both converters are registered at database level, they apply to every entity and DAO
 * here: each Date column is stored as a Long and each EventType column as a String.
 */
@TypeConverters(DateConverter::class, EventTypeConverter::class)
internal abstract class Am4Database : RoomDatabase() {

    /**
     * getVersionDao returns the VersionDao and getUserSessionDao the SessionDao; DatabaseHolder
     * keeps this same pairing.
     */
    abstract fun getVersionDao(): VersionDao

    abstract fun getUserSessionDao(): SessionDao

    abstract fun getEventDao(): EventDao

}
