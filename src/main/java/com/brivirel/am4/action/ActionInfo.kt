package com.brivirel.am4.action

import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson

/**
 * Extra action info.
 */
class ActionInfo(
    val spot: String?,
    val spotParams: Map<String, String?>,
    val sessionId: String?,
    val campaignId: String?,
    val campaignName: String?,
    val groupId: String?,
    val actionsGroupId: String?,
    val actionId: String?
) {
    /**
     * @return the [Intent] with added extra info parameter.
     */
    fun addToIntent(intent: Intent): Intent {
        // If serialization throws, a null "extra_info" is stored, so readers must handle a missing
        // value.
        val json = try {
            Gson().toJson(this, ActionInfo::class.java)
        } catch (e: Exception) {
            null
        }
        return intent.putExtra("extra_info", json)
    }

    /**
     * Adds extra info in json format to [Bundle].
     * @param bundle a [Bundle] which will hold our action info.
     */
    fun addToBundle(bundle: Bundle) {
        val json = try {
            Gson().toJson(this, ActionInfo::class.java)
        } catch (e: Exception) {
            null
        }
        bundle.putString("extra_info", json)
    }

    /**
     * @return the map with event params.
     */
    fun toEventParams(): Map<String, String> = mapOf(
        "am_spot" to spot,
        "am_session_id" to sessionId,
        "am_group_id" to groupId,
        "am_campaign_id" to campaignId,
        "am_campaign_name" to campaignName,
        "am_actions_group_id" to actionsGroupId,
        "am_action_id" to actionId
    ).mapValues { it.value.orEmpty() }

    /**
     * Empty companion object, so extension functions can be declared on ActionInfo.Companion.
     */
    companion object
}
