package com.brivirel.android.transaction.manager.net.data

import androidx.annotation.Keep

/**
 * The device, app and user that a request comes from.
 */
@Keep
data class ServerDeviceData(
    val androidId: String?,
    val deviceName: String?,
    val adTrackingEnabled: Int,
    val bundleId: String?,
    val appVersion: String?,
    val appBuild: String?,
    val locale: String?,
    val currency: String?,
    val osName: String?,
    val osVersion: String?,
    val model: String?,
    val manufacturer: String?,
    val timeZone: String?,
    val country: String?,
    val apiKey: String,
    val environment: String,
    val advertisingId: String?,
    val appSetId: String?,
    val sdkVersion: String,
    val ldTrackId: String?,
    val alcomId: String?,
    val customProperties: Map<String, String>,
    val attributionData: String?,
    val attributionSource: String?,
    val deviceId: String?,
    val googlePlayServicesVersion: String,
    val billingVersion: String?,
)
