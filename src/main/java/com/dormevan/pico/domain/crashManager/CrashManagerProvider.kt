package com.dormevan.pico.domain.crashManager

import android.content.Context
import com.dormevan.pico.data.crashManager.repository.CrashRepositoryImpl
import com.dormevan.pico.data.crashManager.repository.storage.CrashStorage
import com.dormevan.pico.domain.crashManager.internal.repository.CrashRepository
import kotlinx.coroutines.runBlocking

/**
 * Creates the crash flag (filesDir/crash.pb) and sets it when the app dies of an uncaught
 * exception, before the previous handler runs.
 */
internal object CrashManagerProvider {
    fun create(context: Context): CrashRepository {
        val repository = CrashRepositoryImpl(CrashStorage.createStorage(context))
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            runCatching { runBlocking { repository.markCrashed() } }
            previous?.uncaughtException(thread, throwable)
        }
        return repository
    }
}
