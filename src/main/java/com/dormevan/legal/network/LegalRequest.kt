package com.dormevan.legal.network

import com.squareup.moshi.JsonClass

/**
 * The privacy policy and terms of service versions the user accepts.
 */
@JsonClass(generateAdapter = true)
data class LegalRequest(
    val privacyPolicy: PrivacyPolicy,
    val termsOfService: TermsOfService,
) {
    @JsonClass(generateAdapter = true)
    data class PrivacyPolicy(val version: String)

    @JsonClass(generateAdapter = true)
    data class TermsOfService(val version: String)
}
