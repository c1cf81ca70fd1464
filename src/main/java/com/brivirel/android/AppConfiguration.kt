package com.brivirel.android

import android.app.Activity
import com.adjust.sdk.OnAttributionChangedListener

/**
 * App-side settings of the platform SDK, given with the [com.brivirel.android.init.InitSettings].
 */
interface AppConfiguration {
    fun isTestMode(): Boolean
    fun isLoggingEnabled(): Boolean
    fun getExcludedActivities(): Set<Class<out Activity>>
    fun getAttributionListener(): OnAttributionChangedListener?
}
