/*
 * Feeds events into EventStorage and holds them in a queue until the storage reports ready, then
 * replays them in arrival order. The init subscription flushes the queue whenever state emits
 * true, and onEvent flushes it before it tracks a new event. Wrapped events are unwrapped before
 * tracking.
 */
package com.brivirel.android.logger.consumer

import com.brivirel.android.BaseLogger
import com.brivirel.android.event.db.EventStorage
import com.brivirel.bigfoot.model.events.AppEvent
import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.WrappedEvent
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue

/**
 * Consumes events to update application state.
 */
class StateManagerEventConsumer : BaseLogger() {

    companion object

    private val stateManager: EventStorage = EventStorage.getInstance()
    private val pendingEvents: BlockingQueue<BigFootEvent> = LinkedBlockingQueue()

    init {
        stateManager.state.filter { it }
            .doOnNext { flushPendingEvents() }
            .subscribe()
    }

    override val flavor: String = "STATE_MANAGER"

    override fun sendUserProperty(name: String, value: Any?) {
        // do nothing
    }

    override fun onEvent(event: BigFootEvent) {
        if (stateManager.isReady) {
            flushPendingEvents()
            stateManager.track(toStateEvent(event))
        } else {
            pendingEvents.add(event)
            // Checked again after queuing because the storage may have become ready between the
            // first check and the add, after its own flush had already run. Without this check,
            // the event could wait until the next one arrives.
            if (stateManager.isReady) {
                flushPendingEvents()
            }
        }
    }

    private fun toStateEvent(event: BigFootEvent): AppEvent {
        return if (event is WrappedEvent) {
            // A WrappedEvent whose wrapped value is null is tracked as itself.
            event.wrapped ?: event
        } else {
            event
        }
    }

    private fun flushPendingEvents() {
        if (!pendingEvents.isEmpty()) {
            var event = pendingEvents.poll()
            while (event != null) {
                stateManager.track(toStateEvent(event))
                event = pendingEvents.poll()
            }
        }
    }
}
