/*
 * Adapts crash storage to the domain repository contract. The read-and-clear call runs inside
 * suspendEither, and any failure becomes a NOTICE-level LogEvent tagged as a crash-manager disk IO
 * problem that carries the original throwable. markCrashed passes straight through to storage.
 */
package com.dormevan.pico.data.crashManager.repository

import com.dormevan.core.functional.Either
import com.dormevan.core.functional.mapError
import com.dormevan.core.functional.suspendEither
import com.dormevan.pico.data.crashManager.repository.storage.CrashStorage
import com.dormevan.pico.domain.crashManager.internal.repository.CrashRepository
import com.dormevan.pico.domain.entities.LogEvent

internal class CrashRepositoryImpl(
    private val crashStorage: CrashStorage
) : CrashRepository {
    override suspend fun getAndClearHasCrashed(): Either<LogEvent, Boolean?> {
        return suspendEither {
            crashStorage.getAndClearHasCrashed()
        }.mapError {
            LogEvent(
                level = LogEvent.Level.NOTICE,
                source = LogEvent.Source.CRASH_MANAGER,
                reason = LogEvent.Reason.IO_FROM_DISK,
                message = it.message,
                throwable = it
            )
        }
    }

    override suspend fun markCrashed() {
        // No error mapping is applied here, so any exception thrown by storage reaches the caller
        // directly.
        return crashStorage.markCrashed()
    }
}
