/*
 * Collects START and END states from a SessionStateProvider on a scope using the default
 * dispatcher. It writes the session through SessionRepository and pushes Pico events to registered
 * listeners. START records the start time, stores a fresh UUID and reads and clears the crash
 * flag. END turns the time since that start into seconds. fetchSession reads the stored data,
 * marks the session logged and then returns an empty, id-only or id-with-duration session.
 */
package com.dormevan.pico.domain.sessionManager.internal

import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.functional.Either
import com.dormevan.core.functional.flatMap
import com.dormevan.core.functional.valueOrNull
import com.dormevan.core.serialization.JsonObject
import com.dormevan.pico.domain.crashManager.internal.repository.CrashRepository
import com.dormevan.pico.domain.entities.LogEvent
import com.dormevan.pico.domain.entities.PicoEvent
import com.dormevan.pico.domain.internal.PicoBaseInfo
import com.dormevan.pico.domain.sessionManager.SessionManager
import com.dormevan.pico.domain.sessionManager.SessionStateProvider
import com.dormevan.pico.domain.sessionManager.SessionStateProvider.SessionState
import com.dormevan.pico.domain.sessionManager.internal.repository.SessionRepository
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A session lasts from the app coming to the foreground until it leaves it. Each start creates
 * a new session and reports "SessionStarted" (with "crashed" when the app crashed since the last
 * start); each end stores the duration and reports "SessionEnded".
 */
internal class DefaultSessionManager(
    private val sessionRepository: SessionRepository,
    private val crashManager: CrashRepository,
    private val currentDate: () -> Date,
    dispatcherProvider: DispatcherProvider,
) : SessionManager {
    private val scope = CoroutineScope(dispatcherProvider.defaultDispatcher())
    private val listeners = mutableListOf<SessionManager.PicoEventListener>()
    /**
     * Held only in memory, so an END with no START since this object was created is ignored.
     */
    private var startedAt: Date? = null

    override fun setupObserver(sessionStateProvider: SessionStateProvider) {
        scope.launch {
            sessionStateProvider.observe().collect { state ->
                when (state) {
                    SessionState.START -> start()
                    SessionState.END -> end()
                }
            }
        }
    }

    override fun addListener(listener: SessionManager.PicoEventListener) {
        synchronized(listeners) { listeners += listener }
    }

    /**
     * Both steps must succeed: a read error returns before the logged flag is set, and an error
     * from setSessionLogged replaces the data that was read.
     */
    override suspend fun fetchSession(): Either<LogEvent, PicoBaseInfo.Session> =
        sessionRepository.retrieveSessionData().flatMap { data ->
            sessionRepository.setSessionLogged().flatMap {
                Either.Success(
                    when {
                        data.sessionId == null -> PicoBaseInfo.Session.createEmpty()
                        data.durationInSeconds != null -> PicoBaseInfo.Session.createWithDuration(data.sessionId, data.durationInSeconds)
                        else -> PicoBaseInfo.Session.createWithId(data.sessionId)
                    }
                )
            }
        }

    private suspend fun start() {
        startedAt = currentDate()
        // The result of the store is not checked, so SessionStarted is still sent when storing
        // fails.
        sessionRepository.storeNewSession(UUID.randomUUID().toString())
        // An error from the crash repository, or a null flag, counts as not crashed.
        val crashed = crashManager.getAndClearHasCrashed().valueOrNull() == true
        notify(PicoEvent.create("SessionStarted", JsonObject().putBoolean("crashed", crashed)))
    }

    private suspend fun end() {
        // Elapsed milliseconds are divided by 1000.0, so a start at 10000 ms and an end at 13500
        // ms give 3.5. startedAt is not cleared, so a second END measures from the same start.
        val duration = startedAt?.let { (currentDate().time - it.time) / 1000.0 } ?: return
        sessionRepository.updateSessionDuration(duration)
        notify(PicoEvent.create("SessionEnded", JsonObject().putNumber("duration", duration)))
    }

    /**
     * The listener list is copied under the lock and the listeners are called outside it, so a
     * listener can register another one during onEvent.
     */
    private fun notify(event: PicoEvent) = synchronized(listeners) { listeners.toList() }.forEach { it.onEvent(event) }
}
