package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Whether OpenUrlRule needs the url to be openable or not.
 */
@Keep
enum class OpenComparation {
    @SerializedName("can_open")
    CAN_OPEN,
    @SerializedName("cannot_open")
    CANNOT_OPEN
}
