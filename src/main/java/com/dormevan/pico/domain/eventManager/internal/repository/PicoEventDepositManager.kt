/*
 * Declares the write side of the event store, which persists a Pico.QueueState and deposits single
 * internal events, with failures returned as a LogEvent in the Either error branch.
 */
package com.dormevan.pico.domain.eventManager.internal.repository

import com.dormevan.core.functional.Either
import com.dormevan.pico.Pico
import com.dormevan.pico.domain.entities.LogEvent
import com.dormevan.pico.domain.internal.PicoInternalEvent

/**
 * Pico event deposit manager interface
 */
internal interface PicoEventDepositManager {
    suspend fun saveState(state: Pico.QueueState)
    suspend fun depositEvent(event: PicoInternalEvent): Either<LogEvent, Unit>
}
