/*
 * Flow states: shown carries the screen id and marketing context, while closed carries only the
 * screen id.
 */
package com.brivirel.bigfoot.model.events

sealed class FlowState(val name: String) {
    data class Shown(val screenId: String, val marketingContext: Map<String, String>) : FlowState("shown")
    data class Closed(val screenId: String) : FlowState("closed")
}
