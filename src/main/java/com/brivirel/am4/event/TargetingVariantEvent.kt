/*
 * Records a targeting variant together with its group and campaign ids, using the shared keys so
 * that the choosers can match it.
 */
package com.brivirel.am4.event

internal class TargetingVariantEvent(
    variant: String?,
    groupId: String?,
    campaign: String?,
) : AnalyticsEvent("TARGETING_VARIANT") {
    override val type: EventType = EventType.TARGETING_VARIANT

    init {
        putNullableString(VARIANT, variant)
        putNullableString(GROUP_ID, groupId)
        putNullableString(CAMPAIGN_ID, campaign)
    }

    private companion object {
        const val VARIANT = "variant"
    }
}
