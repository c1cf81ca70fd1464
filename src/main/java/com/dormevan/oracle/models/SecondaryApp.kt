/*
 * Pairs a bsp_id that defaults to empty with a nullable plan_id, both read from JSON.
 */
package com.dormevan.oracle.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SecondaryApp(
	@Json(name = "bsp_id") val bspId: String = "",
	@Json(name = "plan_id") val planId: String? = null
)
