package com.dormevan.legal

import android.content.SharedPreferences

/**
 * The user's tracking choice, made once per privacy policy version: the banner is due while no
 * choice stands for the current version.
 */
class PrivacyManager internal constructor(
    private val preferences: SharedPreferences,
    private val legalManager: LegalManager,
) {
    suspend fun shouldShowBanner(): Boolean =
        preferences.getString(KEY_CHOICE_VERSION, null) != legalManager.settings().privacyVersion

    suspend fun setTrackingAllowed(allowed: Boolean) {
        preferences.edit()
            .putBoolean(KEY_ALLOWED, allowed)
            .putString(KEY_CHOICE_VERSION, legalManager.settings().privacyVersion)
            .apply()
    }

    private companion object {
        const val KEY_ALLOWED = "tracking_allowed"
        const val KEY_CHOICE_VERSION = "tracking_choice_version"
    }
}
