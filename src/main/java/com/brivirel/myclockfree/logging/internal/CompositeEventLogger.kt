/*
 * Fans each logged event out to every handler in the injected set.
 */
package com.brivirel.myclockfree.logging.internal

import com.brivirel.myclockfree.logging.Event
import com.brivirel.myclockfree.logging.EventHandler
import com.brivirel.myclockfree.logging.EventLogger

internal class CompositeEventLogger(
    private val loggerDelegates: Set<@JvmSuppressWildcards EventHandler>
) : EventLogger {
    /**
     * An empty set makes logging do nothing, and a handler that throws stops the handlers after
     * it.
     */
    override fun log(event: Event) = loggerDelegates.forEach { it.handle(event) }
}
