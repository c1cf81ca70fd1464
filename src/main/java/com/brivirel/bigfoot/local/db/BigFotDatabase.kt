package com.brivirel.bigfoot.local.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.brivirel.bigfoot.local.db.session.EventDao
import com.brivirel.bigfoot.local.db.session.EventEntity
import com.brivirel.bigfoot.local.db.session.EventTypeConverter
import com.brivirel.bigfoot.local.db.session.SeriesDao
import com.brivirel.bigfoot.local.db.session.SeriesEntity
import com.brivirel.bigfoot.local.db.session.SeriesEntityTypeConverter
import com.brivirel.bigfoot.local.db.session.SeriesEvent
import com.brivirel.bigfoot.local.db.session.SeriesEventDao
import com.brivirel.bigfoot.local.db.session.UserSessionDao
import com.brivirel.bigfoot.local.db.session.UserSessionEntity

/**
 * version = 1 with exportSchema off: changing any listed entity needs a version bump and a
 * migration, or Room refuses to open an existing file.
 */
@Database(
    entities = [
        UserSessionEntity::class,
        SeriesEntity::class,
        EventEntity::class,
        SeriesEvent::class
               ],
    version = 1,
    exportSchema = false
)
/**
 * Dates are stored through DateConverter as epoch milliseconds; the other converters map the type
 * fields to columns.
 */
@TypeConverters(
    DateConverter::class,
    EventTypeConverter::class,
    SeriesEntityTypeConverter::class
)
internal abstract class BigFotDatabase : RoomDatabase() {

    /**
     * Connects the database to the [UserSessionEntity] data access object.
     */
    abstract val userSessionDao: UserSessionDao

    /**
     * Connects the database to the [EventEntity] data access object.
     */
    abstract val eventDao: EventDao

    /**
     * Connects the database to the [SeriesEntity] data access object.
     */
    abstract val seriesDao: SeriesDao

    /**
     * Connects the database to the [SeriesEvent] data access object.
     */
    abstract val seriesEventDao: SeriesEventDao
}
