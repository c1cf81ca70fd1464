/*
 * Marketing event named external_action that adds the source name; isSessionSource is kept only as
 * a property, never put as a field.
 */
package com.brivirel.bigfoot.model.events.marketing

class MarketingExternalActionEvent(
    source: EventSource,
    marketingContext: Map<String, String>,
    system: EventSystem,
    val isSessionSource: Boolean
) : MarketingEvent(system, marketingContext, EVENT_NAME) {

    companion object {
        private const val EVENT_NAME = "external_action"
    }

    init {
        putNullableString("source", source.name)
    }
}
