/*
 * Stores the backend settings as JSON in a private preferences file, so getSettings returns the
 * last copy that saveSettings wrote. Reading and writing share one Moshi adapter, built from the
 * shared adapters plus NetworkAdapters, so both sides use the same format.
 */
package com.dormevan.spidersense.domain.network.internal

import android.content.Context
import com.dormevan.spidersense.domain.network.adapters.NetworkAdapters
import com.dormevan.spidersense.domain.network.entities.sampling.SpiderSenseServerSettings
import com.dormevan.serialization.json.addAdapters
import com.squareup.moshi.Moshi

/**
 * The last settings the setup endpoint sent, kept for the next starts.
 */
interface NetworkRepository {
    fun getSettings(): SpiderSenseServerSettings?

    fun saveSettings(settings: SpiderSenseServerSettings)

    companion object {
        fun create(context: Context): NetworkRepository = object : NetworkRepository {
            private val preferences = context.getSharedPreferences("spidersense_network", Context.MODE_PRIVATE)
            // The settings adapter is built once per repository and reused for every read and
            // write.
            private val adapter = addAdapters(Moshi.Builder().add(NetworkAdapters.adapter())).build()
                .adapter(SpiderSenseServerSettings::class.java)

            // With no stored value the result is null. A stored string that the adapter cannot
            // parse also gives null instead of throwing, so unreadable JSON reads as "no
            // settings".
            override fun getSettings() =
                preferences.getString("settings", null)?.let { runCatching { adapter.fromJson(it) }.getOrNull() }

            // apply() writes to disk asynchronously, but the in-memory preferences hold the new
            // value at once, so a following getSettings sees it.
            override fun saveSettings(settings: SpiderSenseServerSettings) =
                preferences.edit().putString("settings", adapter.toJson(settings)).apply()
        }
    }
}
