package com.dormevan.pico.domain.sessionManager

import android.content.Context
import com.dormevan.core.coroutines.DefaultDispatcherProvider
import com.dormevan.core.functional.Either
import com.dormevan.pico.domain.crashManager.CrashManagerProvider
import com.dormevan.pico.domain.entities.LogEvent
import com.dormevan.pico.domain.entities.PicoEvent
import com.dormevan.pico.domain.internal.PicoBaseInfo
import com.dormevan.pico.domain.sessionManager.internal.DefaultSessionManager
import com.dormevan.pico.domain.sessionManager.internal.repository.SessionRepository
import java.util.Date

internal interface SessionManager {
    /**
     * Observes the session state.
     *
     * @param sessionStateProvider The provider that observes the session state.
     */
    fun setupObserver(sessionStateProvider: SessionStateProvider)

    /**
     * Adds a listener to the session manager.
     *
     * @param listener The listener to be added.
     */
    fun addListener(listener: PicoEventListener)

    /**
     * Fetches the current session information.
     *
     * @return Either an error or the session information.
     */
    suspend fun fetchSession(): Either<LogEvent, PicoBaseInfo.Session>


    companion object SessionManagerFactory {
        // Each call builds a new manager with production dependencies. currentDate is a lambda, so
        // every call reads the clock again instead of reusing one Date fixed at creation.
        fun create(context: Context): SessionManager {
            return DefaultSessionManager(
                sessionRepository =
                SessionRepository.create(context),
                crashManager = CrashManagerProvider.create(context),
                currentDate = { Date() },
                dispatcherProvider = DefaultDispatcherProvider
            )
        }
    }

    /**
     * Callback for events reported by the session manager to listeners registered through
     * addListener.
     */
    fun interface PicoEventListener {
        fun onEvent(event: PicoEvent)
    }
}
