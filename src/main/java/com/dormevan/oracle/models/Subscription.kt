/*
 * Holds one subscription as read from JSON: only product_id is required, and every other property
 * falls back to an empty or null default when omitted.
 */
package com.dormevan.oracle.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Subscription(
    @Json(name = "product_id")
    val id: String,
    @Json(name = "features")
    val features: Set<String> = emptySet(),
    @Json(name = "plan_id")
    val planId: String? = null,
    @Json(name = "secondary_apps")
    val secondaryApps: List<SecondaryApp> = emptyList(),
    @Json(name = "status")
    val status: String = ""
)
