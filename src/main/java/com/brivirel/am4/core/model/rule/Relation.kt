/*
 * Gson reads each of the ten constants from its lower snake_case name in the config, so a changed
 * SerializedName value no longer matches configs that use the old string.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The span of stored events a rule counts.
 */
@Keep
enum class Relation {
    @SerializedName("session")
    SESSION,
    @SerializedName("version")
    VERSION,
    @SerializedName("global")
    GLOBAL,
    @SerializedName("group")
    GROUP,
    @SerializedName("spot")
    SPOT,
    @SerializedName("period")
    PERIOD,
    @SerializedName("since")
    SINCE,
    @SerializedName("global_trigger")
    GLOBAL_TRIGGER,
    @SerializedName("session_trigger")
    SESSION_TRIGGER,
    @SerializedName("version_trigger")
    VERSION_TRIGGER
}
