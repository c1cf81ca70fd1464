/*
 * Gson reads each constant from its lower snake_case config name. InAppPurposeRule supports only
 * EQUAL and NOT_EQUAL and throws IllegalArgumentException for the others.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * How an actual value stands against the required one.
 */
@Keep
enum class Comparation {
    @SerializedName("equal")
    EQUAL,
    @SerializedName("not_equal")
    NOT_EQUAL,
    @SerializedName("greater")
    GREATER,
    @SerializedName("less")
    LESS,
    @SerializedName("greater_or_equal")
    GREATER_OR_EQUAL,
    @SerializedName("less_or_equal")
    LESS_OR_EQUAL
}
