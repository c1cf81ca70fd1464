package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The scope in which ActionRule counts action events.
 */
@Keep
enum class ActionContext {
    @SerializedName("group")
    GROUP,
    @SerializedName("global")
    GLOBAL,
    @SerializedName("campaign")
    CAMPAIGN
}
