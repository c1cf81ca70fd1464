package com.dormevan.legal

import android.content.Context
import com.dormevan.oracle.OracleResponseStore
import com.dormevan.oracle.models.Settings
import kotlinx.coroutines.flow.first

/**
 * The user's legal acknowledgements against the versions that the stored oracle response names.
 * The legal screen is due when the oracle notifies a terms of service or privacy policy version
 * that the user has not accepted yet; the privacy banner goes through [privacyManager].
 */
class LegalManager(context: Context, private val oracleResponseStore: OracleResponseStore) {
    private val preferences = context.getSharedPreferences("dormevan_legal", Context.MODE_PRIVATE)
    private val privacyManager = PrivacyManager(preferences, this)

    fun privacyManager(): PrivacyManager = privacyManager

    /**
     * The oracle's settings (urls, versions, update message); the defaults while none is stored.
     */
    suspend fun settings(): Settings = oracleResponseStore.getResponse().first()?.settings ?: Settings()

    suspend fun shouldShowLegalScreen(): Boolean {
        val response = oracleResponseStore.getResponse().first() ?: return false
        val tosAccepted = preferences.getString(KEY_TOS, null) ?: response.me.termsOfService.lastAcceptedVersion
        val privacyAccepted = preferences.getString(KEY_PRIVACY, null) ?: response.me.privacyNotice.lastAcknowledgedVersion
        return (response.legalNotifications.toNotifyTermsOfService && tosAccepted != response.settings.tosVersion) ||
            (response.legalNotifications.toNotifyPrivacyPolicy && privacyAccepted != response.settings.privacyVersion)
    }

    /**
     * Records that the user accepted the terms of service and privacy policy versions shown.
     */
    suspend fun acceptLegal() {
        val settings = settings()
        preferences.edit().putString(KEY_TOS, settings.tosVersion).putString(KEY_PRIVACY, settings.privacyVersion).apply()
    }

    private companion object {
        const val KEY_TOS = "accepted_tos_version"
        const val KEY_PRIVACY = "accepted_privacy_version"
    }
}
