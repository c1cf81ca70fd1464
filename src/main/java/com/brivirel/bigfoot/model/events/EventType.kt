/*
 * Typed-event categories. Any type other than CUSTOM prefixes the unique name and has its data
 * flattened by toBundle.
 */
package com.brivirel.bigfoot.model.events

enum class EventType {
    CUSTOM, SESSION, CHANGE_CONTEXT, CHANGE_PROPERTY, EXPERIMENT, ATTRIBUTION,
    OFFER_SCREEN, REACTIVATION_SCREEN, PURCHASE, BILLING, INTERNET_CONNECTION, GDPR_CONSENT,
    ADS, PERMISSION, MARKETING, AUTH, ONBOARDING, EMAIL, SCREEN
}
