/*
 * Defines the single command-style entry point of an ad-network adapter: ecex takes a command name
 * from the constants below, followed by that command's arguments.
 */
package com.brivirel.ads

interface OptimizerNetworkWrapper {

    companion object {
        const val CALL_INIT = "init"
        const val CALL_SET_REPORT_LOCATION = "setReportLocation"
        const val CALL_UPDATE_CONSENT = "updateConsent"
        const val CALL_ACTIVITY_RESUMED = "activityResumed"
        const val CALL_ACTIVITY_PAUSED = "activityPaused"
        const val CALL_ENABLE_TEST_ADS = "enableTestAds"
    }

    fun ecex(vararg args: Any)
}
