package com.dormevan.pico.domain.entities.network

import com.squareup.moshi.Json

/**
 * The user information Pico sends with every event.
 */
internal data class PicoNetworkBaseUserInfo(
    @Json(name = "app_version") val appVersion: String,
    @Json(name = "app_build") val appBuild: Long,
    @Json(name = "device_manufacturer") val deviceManufacturer: String,
    @Json(name = "device_model") val deviceModel: String,
    @Json(name = "os_version") val osVersion: String,
    @Json(name = "language") val language: String,
    @Json(name = "country") val country: String,
    @Json(name = "locale") val locale: String,
    @Json(name = "timezone") val timezone: PicoNetworkTimezoneInfo,
    @Json(name = "first_install_timestamp") val firstInstallTimestamp: Double?,
    @Json(name = "is_old_user") val isOldUser: Boolean?,
    @Json(name = "is_free_user") val isFreeUser: Boolean?,
    @Json(name = "is_baseline_user") val isBaselineUser: Boolean?,
    @Json(name = "experiments") val experiments: Map<String, Int>,
)
