/*
 * Turns an app event into an events row plus its property rows through EventConverters, then
 * writes both inside one Room transaction, so a failed insert rolls back the other.
 */
package com.brivirel.android.event.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Transaction
import com.brivirel.bigfoot.model.events.AppEvent

@Dao
abstract class AppEventDao {

    /**
     * Stores the event with its data values.
     */
    @Transaction
    open fun insert(event: AppEvent) {
        val entity = EventConverters.toEntity(event)
        insertEvent(entity)
        insertProperties(entity.properties)
    }

    @Insert
    abstract fun insertEvent(event: EventEntity)

    @Insert
    abstract fun insertProperties(properties: List<EventPropertyEntity>)
}
