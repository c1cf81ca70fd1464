/*
 * Builds BigFoot marketing events tagged with the AM4 event system and the same fixed source
 * string, and sends each one through BigFoot.sendEvent. There are three entry points: a named
 * action with its context map, an external push campaign, and a Spot's name and params.
 * registerLogger attaches AmBigfootLogger so that BigFoot events reach AM4.
 */
package com.brivirel.am4.bigfoot

import com.brivirel.am4.event.Spot
import com.brivirel.bigfoot.BigFoot
import com.brivirel.bigfoot.model.events.marketing.EventSource
import com.brivirel.bigfoot.model.events.marketing.EventSystem
import com.brivirel.bigfoot.model.events.marketing.MarketingActionEvent
import com.brivirel.bigfoot.model.events.marketing.MarketingExternalActionEvent
import com.brivirel.bigfoot.model.events.marketing.SpotEvent
import com.brivirel.bigfoot.model.events.withSource
import com.brivirel.bigfoot.util.putIfNotNull

import java.util.LinkedHashMap

object BigfootMarketing {
    fun sendMarketingEvent(eventName: String, properties: Map<String, String>) {
        BigFoot.sendEvent(
            MarketingActionEvent(
                actionType = eventName,
                marketingContext = properties,
                system = EventSystem.Am4System
            ).withSource("com.brivirel.am4:2.64.0")
        )
    }

    internal fun registerLogger() {
        BigFoot.addLogger(AmBigfootLogger())
    }

    @Suppress("LongParameterList")
    fun trackCampaign(
        spot: String?,
        campaignId: String?,
        campaignName: String?,
        variant: String?,
        sessionSource: Boolean
    ) {
        // LinkedHashMap keeps insertion order, so the marketing context lists spot, campaign_id,
        // campaign_name and variant in that order.
        val data: MutableMap<String, String> = LinkedHashMap()
        data.putIfNotNull("spot", spot)
        data.putIfNotNull("campaign_id", campaignId)
        data.putIfNotNull("campaign_name", campaignName)
        data.putIfNotNull("variant", variant)
        // The event source is PushSource for every campaign, whatever the spot, and the
        // sessionSource argument is passed as isSessionSource.
        BigFoot.sendEvent(
            MarketingExternalActionEvent(
                source = EventSource.PushSource,
                marketingContext = data,
                system = EventSystem.Am4System,
                isSessionSource = sessionSource
            ).withSource("com.brivirel.am4:2.64.0")
        )
    }

    fun trackMarketingAction(event: Spot) {
        BigFoot.sendEvent(
            SpotEvent(event.name, event.params, EventSystem.Am4System).withSource("com.brivirel.am4:2.64.0")
        )
    }
}
