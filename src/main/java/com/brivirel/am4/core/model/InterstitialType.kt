package com.brivirel.am4.core.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * CACHED shows an already loaded interstitial, INSTANT loads one first.
 */
@Keep
internal enum class InterstitialType {
    @SerializedName("cached")
    CACHED,
    @SerializedName("instant")
    INSTANT
}
