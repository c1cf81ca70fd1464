/*
 * Sends each logged property and event out to a set of LoggerListener objects. Plain listeners
 * receive everything. FlavoredListener objects are gated by per-flavor FilterRegistry filters, and
 * for properties also by the PropertyStore when isEnabled is set. A SessionLogger is added on
 * construction.
 */
package com.brivirel.bigfoot.logger

import com.brivirel.android.AppContext
import com.brivirel.bigfoot.logger.registery.EventFilter
import com.brivirel.bigfoot.logger.registery.FilterRegistry
import com.brivirel.bigfoot.logger.registery.FlavoredListener
import com.brivirel.bigfoot.logger.registery.persist.PropertyStore
import com.brivirel.bigfoot.model.events.BigFootEvent
import java.util.concurrent.CopyOnWriteArraySet

class CompositeLogger : LoggerListener {

    /**
     * Iteration works on a snapshot, so a listener added during dispatch is not seen by the loop
     * in progress; an equal listener added twice is kept once.
     */
    private val listeners = CopyOnWriteArraySet<LoggerListener>()
    private val filterRegistry = FilterRegistry()
    private val eventPersistence: PropertyStore = PropertyStore(AppContext.requireApplication())

    init {
        listeners.add(SessionLogger())
    }

    override fun log(key: String, value: Any?) {
        for (logger in listeners) {
            if (logger is FlavoredListener) {
                val flavor = logger.flavor
                // When isEnabled is false the store is skipped entirely and the value goes
                // straight to filtering; when it is true, the value goes on only if updateProperty
                // returns true.
                if (!logger.isEnabled || eventPersistence.updateProperty(flavor, key, value)) {
                    if (filterRegistry.acceptsProperty(flavor, key)) {
                        logger.log(key, value)
                    }
                }
            } else {
                logger.log(key, value)
            }
        }
    }

    override fun logEvent(event: BigFootEvent) {
        for (logger in listeners) {
            if (logger is FlavoredListener) {
                if (filterRegistry.acceptsEvent(logger.flavor, event)) {
                    logger.logEvent(event)
                }
            } else {
                logger.logEvent(event)
            }
        }
    }

    fun addListener(listener: LoggerListener) {
        listeners.add(listener)
    }

    fun registerEventFilter(flavor: String, filter: EventFilter) {
        filterRegistry.putEventFilter(flavor, filter)
    }
}
