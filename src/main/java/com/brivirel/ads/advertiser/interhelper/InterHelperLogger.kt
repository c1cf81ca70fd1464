package com.brivirel.ads.advertiser.interhelper

import android.util.Log
import timber.log.Timber

/**
 * Logger of the interstitial helper. Messages below the log level are dropped; -1 silences it.
 */
object InterHelperLogger {

    private var logLevel = Log.DEBUG

    @JvmStatic
    fun setLogLevel(level: Int) {
        logLevel = level
    }

    fun debug(message: String) {
        if (logLevel in 0..Log.DEBUG) Timber.tag("InterHelper").d(message)
    }

    fun logState(state: AppState) {
        debug("state: $state")
    }
}
