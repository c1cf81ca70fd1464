package com.brivirel.am4.core.local.db

import android.content.Context
import androidx.room.Room
import com.brivirel.am4.core.local.db.session.EventDao
import com.brivirel.am4.core.local.db.session.SessionDao
import com.brivirel.am4.core.local.db.session.VersionDao

class DatabaseHolder(context: Context) {

    companion object

    /**
     * Built without allowMainThreadQueries, so every DAO call must run off the main thread. Create
     * one holder per process, since each holder opens the same file.
     */
    private val mDatabase: Am4Database = Room
            .databaseBuilder(context, Am4Database::class.java, "am4_database.db")
            .build()

    /**
     * Field names follow the Am4Database getters, so this one holds a VersionDao.
     */
    private val mUserSessionDao: VersionDao by lazy {
        mDatabase.getUserSessionDao()
    }

    private val mVersionDao: SessionDao by lazy {
        mDatabase.getVersionDao()
    }

    private val mEventDao: EventDao by lazy {
        mDatabase.getEventDao()
    }

    fun getVersionDao(): SessionDao = mVersionDao

    fun getUserSessionDao(): VersionDao = mUserSessionDao

    fun getEventDao(): EventDao = mEventDao

}
