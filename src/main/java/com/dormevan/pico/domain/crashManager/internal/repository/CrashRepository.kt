package com.dormevan.pico.domain.crashManager.internal.repository

import com.dormevan.core.functional.Either
import com.dormevan.pico.domain.entities.LogEvent

/**
 * Whether the app crashed since the flag was last read.
 */
internal interface CrashRepository {
    suspend fun getAndClearHasCrashed(): Either<LogEvent, Boolean?>

    suspend fun markCrashed()
}
