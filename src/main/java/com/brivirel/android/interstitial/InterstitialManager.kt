/*
 * Contract for loading and showing an interstitial, reporting progress to an InterstitialListener.
 */
package com.brivirel.android.interstitial

interface InterstitialManager {

    fun loadInterstitial(params: Map<String, String>, listener: InterstitialListener)

    fun showInterstitial(params: Map<String, String>, listener: InterstitialListener)
}
