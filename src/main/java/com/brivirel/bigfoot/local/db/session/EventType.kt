package com.brivirel.bigfoot.local.db.session

/**
 * The type of a stored event; [type] is the string kept in the event table (read back by
 * toEventType).
 */
enum class EventType(val type: String) {
    CUSTOM("custom"),
    SESSION("session"),
    CHANGE_CONTEXT("change_context"),
    CHANGE_PROPERTY("change_property"),
    EXPERIMENT("experiment"),
    ATTRIBUTION("attribution"),
    OFFER_SCREEN("offer_screen"),
    REACTIVATION_SCREEN("reactivation_screen"),
    PURCHASE("purchase"),
    BILLING("billing"),
    ADS("ads"),
    INTERNET_CONNECTION("internet_connection"),
    GDPR_CONSENT("gdpr_consent"),
    PERMISSION("permission"),
    MARKETING("marketing"),
    AUTH("auth"),
    ONBOARDING("onboarding"),
    SCREEN("screen"),
    EMAIL("email"),
}
