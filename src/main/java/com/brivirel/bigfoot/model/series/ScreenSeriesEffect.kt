/*
 * Records when offer and reactivation screens are shown and closed, keeping one object per screen
 * kind in the series JSON. A Shown flow of any event type also stores a non-empty marketing
 * context. Shown writes a new object with the screen id and shown date. Closed adds a closed date
 * to the stored object when its screen id matches.
 */
package com.brivirel.bigfoot.model.series

import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.EventType
import com.brivirel.bigfoot.model.events.FlowEvent
import com.brivirel.bigfoot.model.events.FlowState
import com.brivirel.bigfoot.model.events.FlowState.Closed as ClosedFlow
import com.brivirel.bigfoot.model.events.FlowState.Shown as ShownFlow
import com.brivirel.bigfoot.session.SessionListener
import com.brivirel.bigfoot.util.format
import com.brivirel.bigfoot.util.removeAmPrefix
import com.brivirel.bigfoot.util.toJsonObject
import org.json.JSONObject
import java.util.Date

internal class ScreenSeriesEffect(private val series: Series) : SessionListener {

    override fun handle(event: BigFootEvent) {
        if (event !is FlowEvent) return
        if (event.flow is ShownFlow) {
            event.flow.marketingContext
                .removeAmPrefix()
                .takeIf { it.isNotEmpty() }
                ?.let { series.json.put("marketing_context", it.toJsonObject()) }
        }

        // Other event types return here, after the marketing context may already have been saved.
        val keyName = when (event.type) {
            EventType.REACTIVATION_SCREEN -> {
                "reactivation_screen"
            }
            EventType.OFFER_SCREEN -> {
                "offer_screen"
            }
            else -> return
        }
        val json = series.json.optJSONObject(keyName)
        // For example, a second reactivation Shown finds an object and shouldWriteScreen is false,
        // so the first shown date stays. A second offer Shown replaces the object and drops any
        // closed_date.
        if (json == null || shouldWriteScreen(event)) {
            series.json.put(keyName, screenEventJson(event.flow, event.createdAt, json))
        }
    }

    private fun screenEventJson(flow: FlowState, date: Date, jsonObject: JSONObject?): JSONObject =
        when (flow) {
            is ShownFlow -> {
                JSONObject().apply {
                    put("screen_id", flow.screenId)
                    put("shown_date", date.format())
                }
            }
            is ClosedFlow -> (jsonObject ?: JSONObject()).apply {
                // A close for a different screen id leaves the object unchanged, but it is still
                // written back.
                if (get("screen_id") == flow.screenId) {
                    put("closed_date", date.format())
                }
            }
        }

    /**
     * A reactivation screen keeps its first shown event.
     *
     * @return true, if item should be written to series
     */
    private fun shouldWriteScreen(event: FlowEvent) =
        event.type != EventType.REACTIVATION_SCREEN || event.flow !is ShownFlow
}
