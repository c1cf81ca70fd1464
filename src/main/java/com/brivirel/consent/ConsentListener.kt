/*
 * Callbacks that ConsentManager sends to banner listeners: readiness, acceptance, errors,
 * dismissal and banner display.
 */
package com.brivirel.consent

interface ConsentListener {

    fun onReady()
    fun onAccepted()
    fun onError(exception: ConsentException)
    fun onDismiss()
    fun onBannerShown()
}
