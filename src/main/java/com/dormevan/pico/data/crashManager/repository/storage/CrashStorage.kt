package com.dormevan.pico.data.crashManager.repository.storage

import android.content.Context
import androidx.datastore.core.DataStoreFactory
import com.dormevan.pico.data.crashManager.repository.storage.internal.CrashStorageImpl
import com.dormevan.pico.data.crashManager.repository.storage.internal.serializer.CrashSerializer
import java.io.File

/**
 * The Crash storage interface.
 *
 */
internal interface CrashStorage {
    /**
     * Get crashed flag and set it to false.
     *
     * @return the current value of the crashed flag.
     */
    suspend fun getAndClearHasCrashed(): Boolean

    /**
     * Marks the crashed flag.
     *
     */
    suspend fun markCrashed()

    companion object {
        /**
         * Instantiate a CrashStorage
         *
         * @param context the application context.
         *
         */
        fun createStorage(context: Context): CrashStorage {
            // DataStore allows one active instance per file in a process, so call this once and
            // share the result.
            return CrashStorageImpl(
                dataStore = DataStoreFactory.create(
                    serializer = CrashSerializer,
                    produceFile = {
                        File(context.filesDir, "crash.pb")
                    }
                )
            )
        }
    }
}
