/*
 * Builds the Room database once per holder and exposes its three DAOs through read-only
 * properties. Each DAO is fetched from the database on first access, and that same instance is
 * returned on every later access.
 */
package com.brivirel.am4.core.local.db

import android.content.Context
import androidx.room.Room
import com.brivirel.am4.core.local.db.session.EventDao
import com.brivirel.am4.core.local.db.session.SessionDao
import com.brivirel.am4.core.local.db.session.VersionDao

internal class DatabaseHolder(context: Context) {

    companion object

    /**
     * Each holder builds its own Am4Database over the same file name, so sharing a single holder
     * keeps a single database instance. Room forbids queries on the main thread unless that is
     * allowed in the builder, so DAO calls belong on a background thread.
     */
    private val mDatabase: Am4Database = Room
            .databaseBuilder(context, Am4Database::class.java, "am4_database.db")
            .build()

    /**
     * Field names follow the Am4Database getters, so this one holds the SessionDao.
     */
    private val mUserSessionDao: SessionDao by lazy {
        mDatabase.getUserSessionDao()
    }

    private val mVersionDao: VersionDao by lazy {
        mDatabase.getVersionDao()
    }

    private val mEventDao: EventDao by lazy {
        mDatabase.getEventDao()
    }

    val versionDao: VersionDao get() = mVersionDao

    val userSessionDao: SessionDao get() = mUserSessionDao

    val eventDao: EventDao get() = mEventDao

}
