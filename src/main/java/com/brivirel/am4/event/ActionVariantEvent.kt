/*
 * Records which variant was picked for an action, tagged with the group, campaign and action-group
 * ids under the shared keys that the choosers look events up by.
 */
package com.brivirel.am4.event

class ActionVariantEvent(
    variant: String?,
    groupId: String?,
    campaign: String?,
    actionGroup: String?,
) : AnalyticsEvent("ACTION_VARIANT") {
    override val type = EventType.ACTION_VARIANT

    init {
        putNullableString(VARIANT, variant)
        putNullableString(GROUP_ID, groupId)
        putNullableString(CAMPAIGN_ID, campaign)
        putNullableString(ACTIONS_GROUP_ID, actionGroup)
    }

    private companion object {
        const val VARIANT = "variant"
    }
}
