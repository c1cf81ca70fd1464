/*
 * Sends the IDs that analytics SDKs assign to users and devices on to
 * TransactionManagerCore.reportEvent. Each setter passes one fixed event name along with the value
 * it gets, and keeps nothing here.
 */
package com.brivirel.android.transaction.manager.util

import com.brivirel.android.transaction.manager.core.TransactionManagerCore

/**
 * Provide users and devices ids of analytics SDKs.
 */
object AnalyticsIds {

    /**
     * The value goes out as given; no call here checks it for empty or blank strings.
     */
    fun setFirebaseAnalyticsAppInstanceId(value: String) {
        TransactionManagerCore.reportEvent("firebase_analytics_app_instance_id", value)
    }

    fun setAmplitudeUserId(value: String) {
        TransactionManagerCore.reportEvent("amplitude_user_id", value)
    }

    fun setAmplitudeDeviceId(value: String) {
        TransactionManagerCore.reportEvent("amplitude_device_id", value)
    }

    fun setBrazeUserId(value: String) {
        TransactionManagerCore.reportEvent("braze_user_id", value)
    }

    fun setBrazeDeviceId(value: String) {
        TransactionManagerCore.reportEvent("braze_device_id", value)
    }
}
