/*
 * Routes batches of events to per-type session listeners that update stored session and user
 * state. A fixed map from EventType to a listener is built at construction, with every listener
 * sharing the same storage. process runs a batch inside the ExecutionBus held as lock, handling
 * events in list order and logging a failure without stopping the rest.
 */
package com.brivirel.bigfoot.session

import com.brivirel.bigfoot.local.SessionManager as SessionStorage
import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.EventType
import com.brivirel.bigfoot.util.BigFootLog
import com.brivirel.bigfoot.util.ExecutionBus

internal class EventSideEffectHandler(sessionStorage: SessionStorage) {

    private val lock = ExecutionBus()
    /**
     * SESSION and CHANGE_CONTEXT both map to ContextEventHandler. Any event type absent from this
     * map gets no side effect.
     */
    private val handlers = mapOf(
        EventType.SESSION to ContextEventHandler(
            sessionStorage
        ),
        EventType.CHANGE_PROPERTY to SessionDataListener(
            sessionStorage
        ),
        EventType.CHANGE_CONTEXT to ContextEventHandler(
            sessionStorage
        ),
        EventType.EXPERIMENT to ExperimentEventHandler(
            sessionStorage
        ),
        EventType.PURCHASE to TransactionSessionListener(
            sessionStorage
        ),
        EventType.BILLING to BillingEventHandler(
            sessionStorage
        ),
        EventType.ATTRIBUTION to AttributionEventHandler(
            sessionStorage
        ),
        EventType.GDPR_CONSENT to GdprConsentEventHandler(
            sessionStorage
        ),
        EventType.PERMISSION to PermissionsSessionListener(
            sessionStorage
        ),
        EventType.MARKETING to MarketingEventHandler(
            sessionStorage
        ),
        EventType.AUTH to AuthEventHandler(
            sessionStorage
        )
    )

    suspend fun process(events: List<BigFootEvent>) {
        lock.send {
            events.forEach(::handleEvent)
        }
    }

    /**
     * Catching per event keeps one failing handler from aborting the forEach for later events in
     * the same batch.
     */
    private fun handleEvent(event: BigFootEvent) = try {
        handlers[event.type]?.handle(event)
    } catch (e: Exception) {
        BigFootLog.logError("Event side effect processing error", e)
    }
}
