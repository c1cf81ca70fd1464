/*
 * Keeps one session record in private shared preferences: an id, an optional duration and a logged
 * flag. Storing a new id clears the whole record first. Every write commits synchronously before
 * returning.
 */
package com.dormevan.pico.data.sessionManager.repository.storage

import android.content.Context
import com.dormevan.pico.domain.sessionManager.internal.entities.SessionData

/**
 * The session in the "pico_session" preferences.
 */
internal class SessionStorage private constructor(context: Context) {
    private val preferences = context.getSharedPreferences("pico_session", Context.MODE_PRIVATE)

    fun store(sessionId: String) {
        preferences.edit().clear().putString(KEY_ID, sessionId).commit()
    }

    fun retrieve() = SessionData(
        sessionId = preferences.getString(KEY_ID, null),
        durationInSeconds = if (preferences.contains(KEY_DURATION)) preferences.getFloat(KEY_DURATION, 0f).toDouble() else null,
        isLogged = preferences.getBoolean(KEY_LOGGED, false),
    )

    fun updateDuration(duration: Double) {
        preferences.edit().putFloat(KEY_DURATION, duration.toFloat()).commit()
    }

    fun setLogged() {
        preferences.edit().putBoolean(KEY_LOGGED, true).commit()
    }

    companion object {
        private const val KEY_ID = "id"
        private const val KEY_DURATION = "duration"
        private const val KEY_LOGGED = "logged"

        fun create(context: Context) = SessionStorage(context)
    }
}
