package com.brivirel.consent.analytics

/**
 * Consent analytics: the consent banner was shown, the analytics consent changed.
 */
interface BigFootConsent {
    fun consentShown()

    fun consentStatusChanged(granted: Boolean)
}
