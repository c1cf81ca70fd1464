package com.dormevan.oracle.models

import com.squareup.moshi.JsonClass

/**
 * The app settings of an [OracleResponse]; read and written by [SettingsJsonAdapter], which gives
 * each property its JSON key. Every key may be absent and then takes the default here.
 */
@JsonClass(generateAdapter = true)
data class Settings(
    val tosUrl: String = "",
    val privacyUrl: String = "",
    val tosVersion: String = "",
    val privacyVersion: String = "",
    val tosEffectiveDate: String = "",
    val tosUpdateMessage: String? = null,
    val isFreeUser: Boolean = false,
    val isBaselineUser: Boolean = false,
    val experiments: Map<String, Int> = emptyMap(),
    val privacyRequestEmail: String = "",
    val privacyRequestEmailCC: String = "",
    val softReviewTriggersFactor: Int = 0,
    val hardReviewTriggersFactor: Int = 0,
    val maxReviewRequestsPerVersion: Int = 0,
    val minTimeBetweenReviewRequests: Int = 0,
    val firstSoftReviewTriggersFactorDivider: Int = 0,
    val minTimeAfterAcceptedReviewRequest: Int = 0,
    val encryptionAlgorithm: String = "",
    val encryptionKeyId: String = "",
    val encryptionPublicKey: String = "",
    val isSpoonerDevice: Boolean = false,
    val minRequiredBuildNumber: Int = 0,
    val minSuggestedBuildNumber: Int = 0,
)
