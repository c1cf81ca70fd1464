package com.brivirel.bigfoot.local.db.session

import androidx.annotation.Keep
import androidx.room.Entity

/**
 * Links an event to a series it belongs to (the junction of EventsWithSeries and SeriesWithEvents).
 */
@Keep
@Entity(primaryKeys = ["eventId", "seriesId"])
data class SeriesEvent(val eventId: String, val seriesId: String)
