/*
 * Declares the session store's operations, each of which returns a LogEvent on failure instead of
 * throwing. create wires the preferences-backed SessionStorage into SessionRepositoryImpl.
 */
package com.dormevan.pico.domain.sessionManager.internal.repository

import android.content.Context
import com.dormevan.core.functional.Either
import com.dormevan.pico.data.sessionManager.repository.SessionRepositoryImpl
import com.dormevan.pico.data.sessionManager.repository.storage.SessionStorage
import com.dormevan.pico.domain.entities.LogEvent
import com.dormevan.pico.domain.sessionManager.internal.entities.SessionData

/**
 * The current session, kept across process deaths.
 */
internal interface SessionRepository {
    suspend fun storeNewSession(sessionId: String): Either<LogEvent, Unit>

    suspend fun retrieveSessionData(): Either<LogEvent, SessionData>

    suspend fun updateSessionDuration(duration: Double): Either<LogEvent, Unit>

    /**
     * Sets the flag that SessionData.isLogged reads back; SessionStorage clears it when the next
     * session id is stored.
     */
    suspend fun setSessionLogged(): Either<LogEvent, Unit>

    companion object {
        fun create(context: Context): SessionRepository = SessionRepositoryImpl(SessionStorage.create(context))
    }
}
