/*
 * Describes a user as JSON: string-to-string ids, a PicoNetworkBaseUserInfo under info and
 * free-form additional_info, all handled by PicoNetworkUserJsonAdapter.
 */
package com.dormevan.pico.domain.entities.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class PicoNetworkUser(
    @Json(name = "ids")
    val ids: Map<String, String>,
    @Json(name = "info")
    val info: PicoNetworkBaseUserInfo,
    @Json(name = "additional_info")
    val additionalInfo: Map<String, Any>,
)
