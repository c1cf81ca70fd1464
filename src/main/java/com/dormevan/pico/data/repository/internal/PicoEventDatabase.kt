package com.dormevan.pico.data.repository.internal

import android.content.Context
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * A stored event: its JSON, in the order it was tracked.
 */
@Entity(tableName = "pico_events")
internal data class PicoEventEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val json: String,
)

@Dao
internal interface PicoEventDao {
    /**
     * An id of 0 tells Room to generate the key on insert.
     */
    @Insert
    suspend fun insert(event: PicoEventEntity)

    /**
     * Returns at most limit rows, lowest id first, or fewer when the table holds fewer.
     */
    @Query("SELECT * FROM pico_events ORDER BY id LIMIT :limit")
    suspend fun getOldest(limit: Int): List<PicoEventEntity>

    @Query("DELETE FROM pico_events WHERE id IN (:ids)")
    suspend fun delete(ids: List<Long>)

    @Query("DELETE FROM pico_events")
    suspend fun deleteAll()
}

/**
 * The local event database (pico_events.db).
 */
@Database(entities = [PicoEventEntity::class], version = 1, exportSchema = false)
internal abstract class PicoEventDatabase : RoomDatabase() {
    abstract fun picoEventDao(): PicoEventDao

    companion object {
        /**
         * Built with the application context so the database does not hold on to an Activity.
         */
        fun create(context: Context): PicoEventDatabase =
            Room.databaseBuilder(context.applicationContext, PicoEventDatabase::class.java, "pico_events.db").build()
    }
}
