/*
 * Gson model of a campaign, with the name read from campaign_name and the action groups from
 * action_groups, alongside its importance and targeting lists.
 */
package com.brivirel.am4.core.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Campaign(
    val id: String,
    @SerializedName("campaign_name")
    val campaignName: String,
    val importance: List<Importance>,
    val targeting: List<Targeting>,
    @SerializedName("action_groups")
    val actionGroups: List<ActionGroup>
)
