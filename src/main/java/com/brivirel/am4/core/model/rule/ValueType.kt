/*
 * Gson maps the config strings "string", "integer" and "datetime" to these three read modes.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * How UserPropertyRule reads a property value.
 */
@Keep
enum class ValueType {
    @SerializedName("string")
    STRING,
    @SerializedName("integer")
    INTEGER,
    @SerializedName("datetime")
    DATETIME
}
