/*
 * Keeps one persisted hasCrashed flag in a DataStore of CrashProto. markCrashed sets the flag to
 * true. getAndClearHasCrashed reads it, using the default instance if no value can be read, and
 * resets it to false after a true read.
 */
package com.dormevan.pico.data.crashManager.repository.storage.internal

import androidx.datastore.core.DataStore
import com.dormevan.android.core.extensions.readOrDefault
import com.dormevan.android.core.extensions.updateDataWith
import com.dormevan.pico.CrashProto
import com.dormevan.pico.data.crashManager.repository.storage.CrashStorage

/**
 * The crash storage implementation.
 *
 */
internal class CrashStorageImpl(private val dataStore: DataStore<CrashProto>) : CrashStorage {
    override suspend fun getAndClearHasCrashed(): Boolean {
        val crashed = dataStore.readOrDefault(CrashProto.getDefaultInstance())
            .hasCrashed
        // The write happens only when the flag was true, so a false read causes no disk write.
        if (crashed) {
            dataStore.updateDataWith {
                it.setHasCrashed(false)
            }
        }
        return crashed
    }

    override suspend fun markCrashed() {
        dataStore.updateDataWith {
            it.setHasCrashed(true)
        }
    }
}
