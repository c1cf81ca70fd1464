package com.brivirel.myclockfree.privacy

import android.content.Context
import androidx.core.content.edit

/**
 * The in-app tracking choice that the oracle's settings give, kept in the app's preferences.
 */
class PrivacyStore(context: Context) {
    private val preferences = context.getSharedPreferences("privacy_store", Context.MODE_PRIVATE)

    fun setInAppTrackingEnabled(enabled: Boolean) {
        preferences.edit { putBoolean("in_app_tracking_enabled", enabled) }
    }
}
