/*
 * A series whose JSON is filled by side effects; process tags the event with the series, then
 * dispatches it.
 */
package com.brivirel.bigfoot.model.series

import com.brivirel.bigfoot.model.events.BigFootEvent
import org.json.JSONObject

data class Series(
    val id: String,
    val type: SeriesType
) {

    /**
     * This is not a constructor property, so data-class equality ignores it and copy starts with
     * an empty object.
     */
    val json = JSONObject()
    private val processor = SeriesProcessor(this)

    fun process(event: BigFootEvent) {
        event.series.add(this)
        processor.dispatch(event)
    }
}
