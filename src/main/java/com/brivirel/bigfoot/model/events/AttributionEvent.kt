/*
 * Attribution event named "set". It stores network, ad group, creative and custom fields only when
 * they are present. A missing campaign is recorded as "Organic", and the custom fields go in as
 * one JSON string.
 */
package com.brivirel.bigfoot.model.events

import com.brivirel.bigfoot.util.toJson

internal class AttributionEvent(
    network: String?,
    campaign: String?,
    adGroup: String?,
    creative: String?,
    customFields: Map<String, String?>?
) : BigFootEvent("set") {

    init {
        putNullableString("network", network)
        putNullableString("campaign", campaign ?: "Organic")
        putNullableString("ad_group", adGroup)
        putNullableString("creative", creative)
        putNullableString("custom", customFields?.toJson())
    }

    override val type: EventType = EventType.ATTRIBUTION

    companion object
}
