/*
 * Stores the experiment-id-to-segment map in a Preferences DataStore file named "segments", with
 * one int key per experiment id. Each save replaces the whole content, and each read takes the
 * first snapshot of the data flow.
 */
package com.dormevan.experiments.local.internal

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.flow.firstOrNull

/**
 * Implementation of [SegmentsRepository] that uses [DataStore] to persist assigned segments.
 *
 * @param context The Android context to build the [DataStore].
 */
internal class SegmentsRepositoryImpl(context: Context) : SegmentsRepository {

    private val dataStore = PreferenceDataStoreFactory.create(
        produceFile = { context.preferencesDataStoreFile("segments") }
    )

    override suspend fun saveSegments(segments: Map<String, Int>) {
        // Clearing first in the same edit stops ids missing from the new map from lingering.
        dataStore.edit { prefs ->
            prefs.clear()
            segments.forEach {
                prefs[intPreferencesKey(it.key)] = it.value
            }
        }
    }

    override suspend fun getSegments(): Map<String, Int>? {
        val prefs = dataStore.data.firstOrNull()

        // The Int cast relies on saveSegments writing only int values; a flow that emits nothing
        // yields null.
        return prefs?.asMap()?.mapKeys { it.key.name }?.mapValues { it.value as Int }
    }
}
