/*
 * Room queries over the series table: all unreported series together with their events, and lookup
 * of series rows by one id or many.
 */
package com.brivirel.bigfoot.local.db.session

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.brivirel.bigfoot.local.db.GenericDao

@Dao
internal abstract class SeriesDao : GenericDao<SeriesEntity> {

    /**
     * Unlike EventDao.findUnreported, this has no limit and no ordering.
     */
    @Query("SELECT * FROM series WHERE is_reported=0")
    @Transaction
    abstract fun findUnreportedSeries(): List<SeriesWithEvents>

    @Query("SELECT * FROM series WHERE id=:id")
    abstract fun findSeriesById(id: String): SeriesEntity

    @Query("SELECT * FROM series WHERE id IN(:ids)")
    abstract fun findSeriesByIds(ids: List<String>): List<SeriesEntity>
}
