/*
 * Builds an ads-category event named ilrd holding a raw payload string, the mediation name and an
 * optional custom map serialized with toJsonString.
 */
package com.brivirel.bigfoot.model.events.ad

import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.EventType
import com.brivirel.bigfoot.util.toJsonString

class IlrdEvent(
    val payload: String?,
    val mediation: String?,
    val customParams: Map<String, String>? = null
) : BigFootEvent("ilrd") {

    override val type: EventType
        get() = category

    private val category = EventType.ADS

    init {
        putNullableString("payload", payload)
        putNullableString("mediation", mediation)
        // A null customParams passes null rather than serializing anything.
        putNullableString("custom", customParams?.toJsonString())
    }
}
