package com.brivirel.ads

import android.app.Activity

/**
 * Build settings of the ads, given by a flavor's init config.
 */
interface AdvertiserApi {
    val isAdsEnabled: Boolean
    val isTestMode: Boolean
    val settingsKey: String
    val activities: Set<Class<out Activity>>
    val settingsUrl: String?

    fun shouldUpdateSettings(): Boolean
}
