package com.dormevan.pico.domain.sessionManager

import kotlinx.coroutines.flow.Flow

/**
 * Source of foreground/background transitions that SessionManager.setupObserver consumes.
 */
interface SessionStateProvider {
    /**
     * Enum class representing the state of the session.
     * - START: The session is active (user is on top).
     * - END: The session is inactive (user is in the background).
     */
    enum class SessionState {
        START,
        END
    }

    /**
     * Observes the session state.
     * @return A Flow emitting the current session state.
     */
    fun observe(): Flow<SessionState>
}
