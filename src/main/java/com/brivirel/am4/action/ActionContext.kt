package com.brivirel.am4.action

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * An ActionContext is a model object with detailed information about an action.
 *
 * @property spot spot name, screen name, ad space, placement etc.
 * @property spotParams custom parameters of the spot.
 * @property sessionId id of the session.
 * @property campaignId id of the campaign.
 * @property groupId caller ID (or "consumer ID").
 * @property actionsGroupId id of the "Actions Groups" entity.
 * @property actionId id of the action itself.
 */
internal class ActionContext(
    val spot: String,
    val spotParams: Bundle,
    val sessionId: String,
    val campaignId: String,
    val groupId: String,
    val actionsGroupId: String,
    val actionId: String,
) : Parcelable {

    /**
     * Fields are read in the order writeToParcel writes them: spot, spotParams, then sessionId,
     * campaignId, groupId, actionsGroupId, actionId. A null string reads back as "" and a missing
     * bundle as an empty Bundle.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readBundle(ActionContext::class.java.classLoader) ?: Bundle(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    ) {

    }

    /**
     * Add ActionContext to [Intent] extras with right key.
     */
    internal fun addToIntent(intent: Intent): Intent {
        return intent.putExtra(AM_EXTRA, this)
    }

    /**
     * Add ActionContext to [Bundle] extras with right key
     */
    internal fun addToBundle(bundle: Bundle) {
        bundle.putParcelable(AM_EXTRA, this)
    }

    /**
     * Holds only the six string fields. spotParams is left out.
     */
    internal fun toMap(): Map<String, String> = mapOf(
        AM_SPOT to spot,
        AM_SESSION_ID to sessionId,
        AM_GROUP_ID to groupId,
        AM_CAMPAIGN_ID to campaignId,
        AM_ACTION_GROUP_ID to actionsGroupId,
        AM_ACTION_ID to actionId
    )

    companion object {

        /**
         * key to get [ActionContext] from Bundle or Intent
         */
        @JvmStatic
        val AM_EXTRA = "extra_info"

        const val AM_SESSION_ID = "am_session_id"
        const val AM_GROUP_ID = "am_group_id"
        const val AM_CAMPAIGN_ID = "am_campaign_id"
        const val AM_ACTION_GROUP_ID = "am_actions_group_id"
        const val AM_ACTION_ID = "am_action_id"
        const val AM_SPOT = "am_spot"

        @JvmField
        val CREATOR = object : Parcelable.Creator<ActionContext> {
            override fun createFromParcel(parcel: Parcel): ActionContext {
                return ActionContext(parcel)
            }

            override fun newArray(size: Int): Array<ActionContext?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * This order must match the Parcel constructor, because swapping any two writes shifts every
     * later field. A null parcel writes nothing.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel?.writeString(spot)
        parcel?.writeBundle(spotParams)
        parcel?.writeString(sessionId)
        parcel?.writeString(campaignId)
        parcel?.writeString(groupId)
        parcel?.writeString(actionsGroupId)
        parcel?.writeString(actionId)
    }

    override fun describeContents(): Int {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0
    }
}
