/*
 * Marketing event named action; its type field is put after MarketingEvent's init has stored the
 * system and context.
 */
package com.brivirel.bigfoot.model.events.marketing

class MarketingActionEvent(
    val actionType: String?,
    marketingContext: Map<String, String>,
    system: EventSystem
) : MarketingEvent(system, marketingContext, EVENT_NAME) {

    companion object {
        private const val EVENT_NAME = "action"
    }

    init {
        putNullableString("type", actionType)
    }
}
