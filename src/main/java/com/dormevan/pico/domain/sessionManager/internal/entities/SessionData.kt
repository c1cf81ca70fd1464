package com.dormevan.pico.domain.sessionManager.internal.entities

/**
 * The stored session: its id, its duration so far and whether an event was tracked in it.
 */
internal data class SessionData(
    val sessionId: String?,
    val durationInSeconds: Double?,
    val isLogged: Boolean,
)
