/*
 * Action kinds that Gson reads from their snake_case wire names. Keep prevents shrinking from
 * renaming the constants, which Gson needs because it resolves them by reflection.
 */
package com.brivirel.am4.core.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class ActionType {
    @SerializedName("action_variant")
    ACTION_VARIANT,
    @SerializedName("alert")
    ALERT,
    @SerializedName("interstitial")
    INTERSTITIAL,
    @SerializedName("rate_review")
    RATE_REVIEW,
    @SerializedName("open_url")
    OPEN_URL,
    @SerializedName("group_variant")
    GROUP_VARIANT,
    @SerializedName("log_event")
    LOG_EVENT,
    @SerializedName("marker")
    MARKER,
    @SerializedName("spot")
    SPOT,
    @SerializedName("targeting_variant")
    TARGETING_VARIANT,
    @SerializedName("user_property")
    USER_PROPERTY,
    @SerializedName("sub_screen")
    SUB_SCREEN,
    @SerializedName("web_view")
    WEB_VIEW,
    @SerializedName("module_trigger")
    MODULE_TRIGGER,
    /**
     * ActionDeserializer turns this constant into a generated fallback action instead of reading
     * its fields.
     */
    @SerializedName("empty")
    EMPTY
}
