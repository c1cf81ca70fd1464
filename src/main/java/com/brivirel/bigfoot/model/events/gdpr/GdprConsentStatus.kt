/*
 * Consent states that GdprConsentChangedEvent writes into its consent field.
 */
package com.brivirel.bigfoot.model.events.gdpr

enum class GdprConsentStatus {
    GRANTED,
    DENIED,
    UNDEFINED
}
