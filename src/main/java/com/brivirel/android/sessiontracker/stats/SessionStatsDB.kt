/*
 * Room database holding session events and triggers, with Date columns stored through
 * DateConverter; callers reach both tables only through the two DAO accessors.
 */
package com.brivirel.android.sessiontracker.stats

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.brivirel.android.sessiontracker.converter.DateConverter
import com.brivirel.android.sessiontracker.trigger.SessionTrigger
import com.brivirel.android.sessiontracker.trigger.SessionTriggerDao

/**
 * Changing either entity's columns requires raising version, since Room checks the schema.
 */
@Database(entities = [SessionEvent::class, SessionTrigger::class], exportSchema = false, version = 1)
@TypeConverters(DateConverter::class)
abstract class SessionStatsDB : RoomDatabase() {

    abstract fun statsDao(): SessionStatsDao

    abstract fun triggerDao(): SessionTriggerDao

    companion object

}
