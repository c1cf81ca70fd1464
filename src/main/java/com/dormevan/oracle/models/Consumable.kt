package com.dormevan.oracle.models

import com.squareup.moshi.JsonClass

/**
 * A consumable product and its credits; read by [ConsumableJsonAdapter].
 */
@JsonClass(generateAdapter = true)
data class Consumable(
    val id: String,
    val consumableCredits: Map<String, Int> = emptyMap(),
    val status: String = "",
)
