/*
 * A campaign analytics event that carries a spot name, a group id and a campaign id as string
 * data, any of which may be null.
 */
package com.brivirel.am4.event

internal class CampaignEvent(
    spot: String?,
    groupId: String?,
    campaign: String?,
) : AnalyticsEvent("CAMPAIGN") {
    override val type = EventType.CAMPAIGN

    init {
        putNullableString(SPOT, spot)
        putNullableString(GROUP_ID, groupId)
        putNullableString(CAMPAIGN_ID, campaign)
    }

    private companion object {
        const val SPOT = "spot"
    }
}
