/*
 * Gson maps the config strings "and", "or" and "not" to these three joins.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * How ExpressionRule joins its rules.
 */
@Keep
enum class Condition {
    @SerializedName("and")
    AND,
    @SerializedName("or")
    OR,
    @SerializedName("not")
    NOT
}
