/*
 * Routes tracked events by the current queue state: STASH only stores them, UPLOAD stores them and
 * starts the uploader, DROP rejects them. setState persists a new state through the deposit
 * manager before adopting it, and entering UPLOAD starts the uploader too.
 */
package com.dormevan.pico.domain.eventManager

import com.dormevan.core.functional.Either
import com.dormevan.pico.Pico
import com.dormevan.pico.domain.entities.LogEvent
import com.dormevan.pico.domain.eventManager.internal.repository.PicoEventDepositManager
import com.dormevan.pico.domain.fetcher.PicoFetcher
import com.dormevan.pico.domain.internal.PicoInternalEvent

internal class PicoEventManagerImpl(
    private val picoEventDepositManager: PicoEventDepositManager,
    private val picoPeriodicEventUploader: PicoFetcher
) : PicoEventManager {

    companion object {
        private val disposeError = IllegalStateException("Trying to track event while in Dispose state.")
        /**
         * Built once and shared, so every DROP rejection returns the same LogEvent and exception
         * instance.
         */
        private val dropEvent =
            LogEvent(
                level = LogEvent.Level.CRITICAL,
                source = LogEvent.Source.MANAGER,
                reason = LogEvent.Reason.INTERNAL_COMPUTATION,
                message = disposeError.message,
                throwable = disposeError
            )
    }

    private var currentState: Pico.QueueState = Pico.QueueState.initial

    override suspend fun setState(state: Pico.QueueState) {
        // Repeating the current state is a no-op: from STASH, setState(UPLOAD) saves, starts the
        // uploader and records UPLOAD, while a second setState(UPLOAD) returns here.
        if (currentState == state) return

        picoEventDepositManager.saveState(state)
        if (state == Pico.QueueState.UPLOAD) {
            picoPeriodicEventUploader.start()
        }
        // Updated last, so if saving throws the old state stays in effect.
        currentState = state
    }

    override suspend fun trackEvent(event: PicoInternalEvent): Either<LogEvent, Unit> =
        when (currentState) {
            Pico.QueueState.STASH -> picoEventDepositManager.depositEvent(event = event)
            Pico.QueueState.UPLOAD -> {
                val result = picoEventDepositManager.depositEvent(event = event)
                // A failed deposit is returned without starting the uploader.
                if (result is Either.Success) {
                    picoPeriodicEventUploader.start()
                }
                result
            }
            Pico.QueueState.DROP -> Either.Error(dropEvent)
        }
}
