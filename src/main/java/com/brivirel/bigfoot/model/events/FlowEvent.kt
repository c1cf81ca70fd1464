/*
 * Event named after its flow state. It records the screen id in both states and, for a shown
 * state, the marketing context as a JSON string after removeAmPrefix.
 */
package com.brivirel.bigfoot.model.events

import com.brivirel.bigfoot.util.removeAmPrefix
import com.brivirel.bigfoot.util.toJsonString

open class FlowEvent(
    val flow: FlowState,
) : BigFootEvent(flow.name) {

    init {
        when (flow) {
            is FlowState.Shown -> {
                putOptional("screen_id", flow.screenId)
                putOptional("marketing_context", flow.marketingContext.removeAmPrefix().toJsonString())
            }
            is FlowState.Closed -> {
                putOptional("screen_id", flow.screenId)
            }
        }
    }

    /**
     * Public alias for putNullableString, so null values are skipped here as well.
     */
    fun putOptional(key: String, value: String?) = putNullableString(key, value)

    companion object
}
