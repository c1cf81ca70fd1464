package com.brivirel.android.event.db

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * The analytics state storage (analytics_sdk.db) of the app's events.
 */
@Database(entities = [EventEntity::class, EventPropertyEntity::class], version = 1, exportSchema = false)
abstract class AnalyticsDatabase : RoomDatabase() {
    abstract fun appEventDao(): AppEventDao
}
