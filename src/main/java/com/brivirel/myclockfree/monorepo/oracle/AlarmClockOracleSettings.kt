/*
 * Holds settings that Moshi maps from snake_case JSON keys: interstitial ad placements, an
 * interval in seconds and a tracking flag. Keys that are absent keep the defaults shown.
 */
package com.brivirel.myclockfree.monorepo.oracle

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class AlarmClockOracleSettings(
    @Json(name = "interstitial_ad_placements")
    val interstitialAdPlacements: List<String> = emptyList(),
    @Json(name = "interstitial_ad_interval_seconds")
    val interstitialAdIntervalSeconds: Int = 0,
    @Json(name = "in_app_tracking_enabled")
    val isInAppTrackingEnabled: Boolean = false,
)
