/*
 * Adapts SessionStorage to the SessionRepository contract: each method runs one storage call in
 * suspendEither, whose failure side holds a Throwable, then passes the result through mapFailure.
 * Successes pass through unchanged, while a failure becomes a CRITICAL LogEvent marked as a disk
 * IO error from the session repository.
 */
package com.dormevan.pico.data.sessionManager.repository

import com.dormevan.core.functional.Either
import com.dormevan.core.functional.suspendEither
import com.dormevan.pico.data.sessionManager.repository.storage.SessionStorage
import com.dormevan.pico.domain.entities.LogEvent
import com.dormevan.pico.domain.sessionManager.internal.entities.SessionData
import com.dormevan.pico.domain.sessionManager.internal.repository.SessionRepository

internal class SessionRepositoryImpl(
    private val sessionStorage: SessionStorage,
) : SessionRepository {
    override suspend fun storeNewSession(sessionId: String): Either<LogEvent, Unit> =
        suspendEither {
            sessionStorage.store(sessionId = sessionId)
        }.mapFailure()

    override suspend fun retrieveSessionData(): Either<LogEvent, SessionData> =
        suspendEither {
            sessionStorage.retrieve()
        }.mapFailure()

    /**
     * No return type is written here, so it is inferred from mapFailure as Either with a LogEvent
     * failure and whatever updateDuration returns.
     */
    override suspend fun updateSessionDuration(duration: Double) =
        suspendEither {
            sessionStorage.updateDuration(duration = duration)
        }.mapFailure()

    override suspend fun setSessionLogged() =
        suspendEither {
            sessionStorage.setLogged()
        }.mapFailure()

    /**
     * The Throwable is kept as well as its message, which may be null.
     */
    private fun <V> Either<Throwable, V>.mapFailure(): Either<LogEvent, V> =
        when (this) {
            is Either.Success -> this

            is Either.Error -> Either.Error(
                LogEvent(
                    level = LogEvent.Level.CRITICAL,
                    source = LogEvent.Source.SESSION_REPOSITORY,
                    reason = LogEvent.Reason.IO_FROM_DISK,
                    message = error.message,
                    throwable = error,
                ),
            )
        }
}
