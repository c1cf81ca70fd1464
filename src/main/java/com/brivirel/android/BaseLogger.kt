/*
 * Queues user properties and events until a Segment config arrives from BrivirelSdk, then hands
 * them to the subclass hooks sendUserProperty and onEvent. While segment is null, log and logEvent
 * add to the pending lists. Once it is set, they forward directly. applyConfig is registered as a
 * config listener at construction; it stores the segment and drains the queues. Any Throwable from
 * logging is caught and only written to the debug log.
 */
package com.brivirel.android

import android.os.Bundle
import com.brivirel.android.event.manual.ManualEvent
import com.brivirel.bigfoot.logger.registery.FlavoredListener
import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.WrappedEvent
import com.brivirel.bigfoot.model.events.toBundle as toEventBundle
import timber.log.Timber
import java.util.concurrent.CopyOnWriteArrayList

abstract class BaseLogger : FlavoredListener() {

    /**
     * Null until applyConfig runs; this null check alone decides whether calls are queued or sent.
     */
    var segment: Segment? = null
        private set

    /**
     * Copy-on-write lists let the flush loops iterate a snapshot while removing each item, without
     * a ConcurrentModificationException.
     */
    private val pendingUserProperties = CopyOnWriteArrayList<UserProperty>()
    private val pendingEvents = CopyOnWriteArrayList<BigFootEvent>()

    init {
        BrivirelSdk.addConfigListener { applyConfig(it) }
    }

    class UserProperty(val key: String, val value: Any?)

    override fun log(key: String, value: Any?) {
        try {
            if (segment == null) {
                Timber.d("Logger: ${javaClass.simpleName}: Cache user property %s=%s", key, value)
                pendingUserProperties.add(UserProperty(key, value))
            } else {
                Timber.d("Logger: ${javaClass.simpleName}: Set user property %s=%s", key, value)
                sendUserProperty(key, value)
            }
        } catch (t: Throwable) {
            Timber.d("Error during property logging, ${t.message}")
        }
    }

    override fun logEvent(event: BigFootEvent) {
        try {
            if (segment == null) {
                Timber.d("Logger: ${javaClass.simpleName}: Cache event %s", event)
                pendingEvents.add(event)
            } else {
                Timber.d("Logger: ${javaClass.simpleName}: Log event %s", event)
                onEvent(event)
            }
        } catch (t: Throwable) {
            Timber.d("Error during event logging, ${t.message}")
        }
    }

    abstract fun onEvent(event: BigFootEvent)

    /**
     * Adds "Segment ID" only when segment has a non-null segmentId and the event is a WrappedEvent
     * wrapping a ManualEvent; otherwise it returns the plain event bundle.
     */
    fun BigFootEvent.toBundle(): Bundle {
        return toEventBundle().apply {
            segment
                ?.segmentId
                ?.takeIf {
                    this@toBundle is WrappedEvent
                        &&
                        (this@toBundle.wrapped != null && this@toBundle.wrapped is ManualEvent)
                }
                ?.let { putString("Segment ID", it) }
        }
    }

    private fun flushPendingEvents() {
        // Iterates a snapshot, so items are sent in the order they were queued, each removed after
        // its onEvent call returns.
        pendingEvents.forEach {
            Timber.d("Logger: ${javaClass.simpleName}: Log event %s", it)
            onEvent(it)
            pendingEvents.remove(it)
        }
    }

    /**
     * The segment is assigned before flushing, so calls arriving during the flush go straight out
     * instead of into the queues; queued properties are sent before queued events.
     */
    protected open fun applyConfig(config: Segment) {
        segment = config
        flushPendingUserProperties()
        flushPendingEvents()
    }

    abstract fun sendUserProperty(key: String, value: Any?)

    private fun flushPendingUserProperties() {
        pendingUserProperties.forEach {
            Timber.d("Logger: ${javaClass.simpleName}: Set user property %s=%s", it.key, it.value)
            sendUserProperty(it.key, it.value)
            pendingUserProperties.remove(it)
        }
    }
}
