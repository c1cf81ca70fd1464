/*
 * Models the backend's record of the user's privacy notice and terms of service acknowledgements
 * for Moshi. Every field has a default, so missing keys decode to null, UNKNOWN or empty values.
 */
package com.dormevan.oracle.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * What the backend knows of the user's legal acknowledgements.
 */
@JsonClass(generateAdapter = true)
data class User(
    @Json(name = "privacy_notice")
    val privacyNotice: PrivacyNotice = PrivacyNotice(),
    @Json(name = "terms_of_service")
    val termsOfService: TermsOfService = TermsOfService(),
) {
    @JsonClass(generateAdapter = true)
    data class PrivacyNotice(
        val lastAcknowledgedVersion: String? = null,
        val isAtLeast16: IsAtLeast16 = IsAtLeast16.UNKNOWN,
        val requiredConsents: List<Consent> = emptyList(),
    ) {
        /**
         * The JSON strings "yes", "no" and "unknown" map to these constants.
         */
        enum class IsAtLeast16 {
            @Json(name = "yes") YES,
            @Json(name = "no") NO,
            @Json(name = "unknown") UNKNOWN,
        }

        data class Consent(@Json(name = "id") val id: String)
    }

    @JsonClass(generateAdapter = true)
    data class TermsOfService(val lastAcceptedVersion: String? = null)
}
