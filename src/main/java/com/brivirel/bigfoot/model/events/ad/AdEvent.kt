package com.brivirel.bigfoot.model.events.ad

import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.EventType2
import com.brivirel.bigfoot.util.EnumNames
import com.brivirel.bigfoot.util.JsonUtils
import com.brivirel.bigfoot.util.removeAmPrefix

/**
 * The event name comes from eventType, so clicks and impressions share this class.
 */
class AdEvent(
    val adType: AdType,
    val eventType: AdEventType,
    val network: String?,
    val mediation: String?,
    val marketingContext: Map<String, String>? = null,
    val customParams: Map<String, String>? = null
) : BigFootEvent(EnumNames.toLowerName(eventType)) {

    override val type: EventType2
        get() = category

    private val category = EventType2.ADS

    init {
        putNullableString("type", EnumNames.toLowerName(adType))
        putNullableString("network", network)
        putNullableString("mediation", mediation)
        // removeAmPrefix runs before JSON encoding; a null marketingContext passes null for
        // marketing_context.
        putNullableString("marketing_context", marketingContext?.run { removeAmPrefix(this) }?.run { JsonUtils.toJsonString(this) })
        putNullableString("custom", customParams?.let { JsonUtils.toJsonString(it) })
    }
}
