/*
 * The two kinds of WebProduct; Gson maps "subscription" and "inapp" to them.
 */
package com.brivirel.am4.core.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class WebProductType {
    @SerializedName("subscription")
    SUBSCRIPTION,
    @SerializedName("inapp")
    INAPP
}
