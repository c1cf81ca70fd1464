/*
 * Property delegate that keeps an AuthorizationStatus as a session user property under a fixed
 * key.
 */
package com.brivirel.am4.consent

import com.brivirel.am4.SessionManager
import com.brivirel.am4.util.nameLower
import com.brivirel.android.analytics.AuthorizationStatus
import com.google.gson.Gson
import kotlin.reflect.KProperty

internal class PreferenceConsentDelegate(private val key: String) {

    operator fun getValue(thisRef: Any?, property: KProperty<*>): AuthorizationStatus {
        // A read returns NOT_DETERMINED when there is no current session, no stored value, or a
        // value Gson cannot parse into the enum.
        val json: String? = SessionManager.currentSession?.localStorage?.getUserProperty(key)
        return json?.let {
            try {
                Gson().fromJson(it, AuthorizationStatus::class.java)
            } catch (e: Exception) {
                null
            }
        } ?: AuthorizationStatus.NOT_DETERMINED
    }

    operator fun setValue(
        thisRef: Any?,
        property: KProperty<*>,
        value: AuthorizationStatus
    ) {
        // A write stores the status's nameLower() form through SessionManager rather than through
        // the current session's localStorage.
        SessionManager.setUserProperty(key, value.nameLower())
    }
}
