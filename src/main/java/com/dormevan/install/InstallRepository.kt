/*
 * Exposes suspend lookups for install details and install event data, plus a config interface
 * whose Pico answer may be null. create builds an InstallRepositoryImpl only inside the
 * getOrCreate lambda, so any reuse across calls is left to LazyHolder.
 */
package com.dormevan.install

import android.content.Context
import com.dormevan.concierge.Concierge
import com.dormevan.core.library.LazyHolder

interface InstallRepository {
    suspend fun getInstallInfo(): InstallInfo
    suspend fun getInstallEventData(): InstallEventData

    interface InstallConfig {
        suspend fun isInstalledBeforePico(): Boolean?
    }

    companion object InstallRepositoryFactory : LazyHolder<InstallRepository>() {
        fun create(
            config: InstallConfig,
            context: Context,
            concierge: Concierge,
        ): InstallRepository = getOrCreate {
            InstallRepositoryImpl(
                context = context,
                concierge = concierge,
                config = config,
            )
        }
    }
}
