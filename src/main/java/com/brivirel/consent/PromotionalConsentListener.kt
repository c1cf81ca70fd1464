/*
 * Receives promotional email and push consent changes, which ConsentManager's receivers parse from
 * SDK broadcasts.
 */
package com.brivirel.consent

interface PromotionalConsentListener {

    fun onPromotionalEmailConsentChanged(consented: Boolean)
    fun onPromotionalPushConsentChanged(consented: Boolean)
}
