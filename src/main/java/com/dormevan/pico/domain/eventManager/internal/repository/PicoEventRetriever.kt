/*
 * Declares the read side of the event store, which fetches the pending internal events and deletes
 * a given collection of them, with failures returned as a LogEvent.
 */
package com.dormevan.pico.domain.eventManager.internal.repository

import com.dormevan.core.functional.Either
import com.dormevan.pico.domain.entities.LogEvent
import com.dormevan.pico.domain.internal.PicoInternalEvent

/**
 * Pico event retriever interface
 */
internal interface PicoEventRetriever {
    suspend fun deleteEvents(events: Collection<PicoInternalEvent>): Either<LogEvent, Unit>
    suspend fun retrieveEvents(): Either<LogEvent, List<PicoInternalEvent>>
}
