/*
 * Two mutable flags mapped to to_notify_privacy_policy and to_notify_terms_of_service, each false
 * when its key is absent.
 */
package com.dormevan.oracle.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LegalNotifications(
    @Json(name = "to_notify_privacy_policy")
    var toNotifyPrivacyPolicy: Boolean = false,
    @Json(name = "to_notify_terms_of_service")
    var toNotifyTermsOfService: Boolean = false
)
