/*
 * A product whose product_id is required, while features, plan_id, secondary_apps and status fall
 * back to empty or null defaults when absent.
 */
package com.dormevan.oracle.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NonConsumable(
    @Json(name = "product_id")
    var id: String,
    @Json(name = "features")
    var features: Set<String> = emptySet(),
    @Json(name = "plan_id")
    var planId: String? = null,
    @Json(name = "secondary_apps")
    var secondaryApps: List<SecondaryApp> = listOf(),
    @Json(name = "status")
    var status: String = ""
)
