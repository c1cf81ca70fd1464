/*
 * An analytics event describing an action: it stores the action's id, its lowercased type and the
 * related group, campaign, action-group and spot ids as string data.
 */
package com.brivirel.am4.event

import com.brivirel.am4.core.model.Action
import java.util.Locale

class ActionEvent(
    action: Action,
    groupId: String?,
    campaign: String?,
    actionGroup: String?,
    spot: String?,
) : AnalyticsEvent("ACTION") {
    override val type = EventType.ACTION

    init {
        putNullableString(ID, action.id)
        // Locale.US keeps lowercasing the same on every device, for example avoiding the Turkish
        // dotless i.
        putNullableString(TYPE, action.type.name.lowercase(Locale.US))
        // The GROUP_ID, CAMPAIGN_ID and ACTIONS_GROUP_ID keys are shared with the other events, so
        // the choosers can look them up the same way.
        putNullableString(GROUP_ID, groupId)
        putNullableString(CAMPAIGN_ID, campaign)
        putNullableString(ACTIONS_GROUP_ID, actionGroup)
        putNullableString(SPOT, spot)
    }

    private companion object {
        const val SPOT = "spot"
        const val ID = "action_id"
        const val TYPE = "action_type"
    }
}
