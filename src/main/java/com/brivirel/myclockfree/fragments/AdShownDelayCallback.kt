/*
 * Adapts a splash fragment to a function that, for any Long it gets, ends the splash as ad-shown.
 */
package com.brivirel.myclockfree.fragments

class AdShownDelayCallback(private val fragment: SplashFragment): (Long) -> Unit {
    override fun invoke(p1: Long) {
        fragment.dismissAds(true)
    }
}
