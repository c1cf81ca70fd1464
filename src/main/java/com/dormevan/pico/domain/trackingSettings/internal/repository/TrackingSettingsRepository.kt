/*
 * Persists the queue state by its enum name in private shared preferences, through an anonymous
 * object built by create.
 */
package com.dormevan.pico.domain.trackingSettings.internal.repository

import android.content.Context
import com.dormevan.pico.Pico

/**
 * The queue state last set on Pico, kept across starts.
 */
internal interface TrackingSettingsRepository {
    fun getQueueState(): Pico.QueueState?

    fun setQueueState(state: Pico.QueueState)

    companion object {
        fun create(context: Context): TrackingSettingsRepository = object : TrackingSettingsRepository {
            private val preferences = context.getSharedPreferences("pico_tracking_settings", Context.MODE_PRIVATE)

            // A missing key, or a stored name that is not a QueueState constant, gives null
            // because the valueOf exception is caught.
            override fun getQueueState() =
                preferences.getString("queue_state", null)?.let { runCatching { Pico.QueueState.valueOf(it) }.getOrNull() }

            // apply writes to disk in the background and returns at once.
            override fun setQueueState(state: Pico.QueueState) = preferences.edit().putString("queue_state", state.name).apply()
        }
    }
}
