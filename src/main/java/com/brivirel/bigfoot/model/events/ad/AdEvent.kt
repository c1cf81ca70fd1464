/*
 * Builds an ads-category event named from eventType via toLowerName, and stores the ad type,
 * network, mediation and optional marketing and custom maps as string fields during construction.
 */
package com.brivirel.bigfoot.model.events.ad

import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.EventType
import com.brivirel.bigfoot.util.removeAmPrefix
import com.brivirel.bigfoot.util.toJsonString
import com.brivirel.bigfoot.util.toLowerName

class AdEvent(
    val adType: AdType,
    val eventType: AdEventType,
    val network: String?,
    val mediation: String?,
    val marketingContext: Map<String, String>? = null,
    val customParams: Map<String, String>? = null
) : BigFootEvent(eventType.toLowerName()) {

    /**
     * type reads category, which is assigned only after the superclass constructor finishes, so it
     * is valid once this object is built.
     */
    override val type: EventType
        get() = category

    private val category = EventType.ADS

    init {
        putNullableString("type", adType.toLowerName())
        putNullableString("network", network)
        putNullableString("mediation", mediation)
        // A null map makes the whole chain null.
        putNullableString("marketing_context", marketingContext?.removeAmPrefix()?.toJsonString())
        putNullableString("custom", customParams?.toJsonString())
    }
}
