/*
 * Callbacks reporting the click, load, failure, display and dismissal of an interstitial.
 */
package com.brivirel.android.interstitial

interface InterstitialListener {
    fun onInterstitialClicked()

    fun onInterstitialLoaded()

    fun onInterstitialFailed(error: Throwable)

    fun onInterstitialShown()

    fun onInterstitialDismissed()
}
