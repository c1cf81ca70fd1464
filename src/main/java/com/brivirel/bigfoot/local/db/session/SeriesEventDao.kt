/*
 * Offers only the inherited GenericDao operations for SeriesEvent rows and declares no queries of
 * its own.
 */
package com.brivirel.bigfoot.local.db.session

import androidx.room.Dao
import com.brivirel.bigfoot.local.db.GenericDao

@Dao
internal abstract class SeriesEventDao : GenericDao<SeriesEvent>
