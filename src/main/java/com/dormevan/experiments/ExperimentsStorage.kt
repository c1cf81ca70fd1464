/*
 * Persists experiment segment indices in a preference store under one key, saving them as doubles
 * and converting them back to integers on read.
 */
package com.dormevan.experiments

import android.content.Context
import com.dormevan.serialization.json.MoshiProvider
import com.dormevan.storage.PreferenceStore

/**
 * The disk storage used to save or retrieve the experiments segments.
 */
internal class ExperimentsStorage(context: Context) {

    private val storage =
        PreferenceStore(
            "PICO_EXPERIMENTS_MANAGER",
            context,
            false,
            false,
            MoshiProvider.moshi,
        )

    /**
     * Returns null when nothing is saved; toInt truncates any fractional value read back.
     */
    val segments: Map<String, Int>?
        get() = storage.get(segmentsKey)
            ?.mapValues { entry -> entry.value.toInt() }

    /**
     * Replaces the whole stored map rather than merging into it.
     */
    fun saveSegments(map: Map<String, Int>) {
        storage.set(key = segmentsKey, map.mapValues { entry -> entry.value.toDouble() })
    }

    private companion object {
        val segmentsKey =
            PreferenceStore.Key<Map<String, Double>>("experiments")
    }
}
