/*
 * Pairs a spot name with a list of parameter maps read from variants_of_parameters.
 */
package com.brivirel.am4.core.model.rule

import com.google.gson.annotations.SerializedName

data class SpotWithParams(
    val name: String,
    @SerializedName("variants_of_parameters")
    val parameters: List<Map<String, String>>
)
