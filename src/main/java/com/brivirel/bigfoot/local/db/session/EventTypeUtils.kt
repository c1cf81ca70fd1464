/*
 * Parses a stored event type string into an EventType; EventTypeConverter uses it when reading
 * rows.
 */
package com.brivirel.bigfoot.local.db.session

/**
 * Matching is exact and case-sensitive, and any unknown string becomes CUSTOM, so re-saving such a
 * row writes CUSTOM's own type string rather than the original text.
 */
internal fun String.toEventType() = when (this) {
    "purchase" -> EventType.PURCHASE
    "attribution" -> EventType.ATTRIBUTION
    "screen" -> EventType.SCREEN
    "auth" -> EventType.AUTH
    "permission" -> EventType.PERMISSION
    "onboarding" -> EventType.ONBOARDING
    "billing" -> EventType.BILLING
    "experiment" -> EventType.EXPERIMENT
    "reactivation_screen" -> EventType.REACTIVATION_SCREEN
    "change_context" -> EventType.CHANGE_CONTEXT
    "custom" -> EventType.CUSTOM
    "gdpr_consent" -> EventType.GDPR_CONSENT
    "ads" -> EventType.ADS
    "email" -> EventType.EMAIL
    "offer_screen" -> EventType.OFFER_SCREEN
    "internet_connection" -> EventType.INTERNET_CONNECTION
    "session" -> EventType.SESSION
    "marketing" -> EventType.MARKETING
    "change_property" -> EventType.CHANGE_PROPERTY
    else -> EventType.CUSTOM
}
