/*
 * Opens the BigFoot Room database file "bigfoot_database.db" when constructed and hands out its
 * four DAOs. Each DAO is fetched from the database on first access and then reused.
 */
package com.brivirel.bigfoot.local.db

import android.content.Context
import androidx.room.Room
import com.brivirel.bigfoot.local.db.session.EventDao
import com.brivirel.bigfoot.local.db.session.SeriesDao
import com.brivirel.bigfoot.local.db.session.SeriesEventDao
import com.brivirel.bigfoot.local.db.session.UserSessionDao

/**
 * Holds the BigFoot Room database and lazily provides its data access objects.
 */
internal class BigFotStorage(context: Context) {

    /**
     * Room's build() returns at once; the file is opened or created on the first query.
     */
    private val database: BigFotDatabase =
        Room.databaseBuilder(context, BigFotDatabase::class.java, "bigfoot_database.db").build()

    val userSessionDao: UserSessionDao by lazy { database.userSessionDao }

    val eventDao: EventDao by lazy { database.eventDao }

    val seriesDao: SeriesDao by lazy { database.seriesDao }

    val seriesEventDao: SeriesEventDao by lazy { database.seriesEventDao }
}
