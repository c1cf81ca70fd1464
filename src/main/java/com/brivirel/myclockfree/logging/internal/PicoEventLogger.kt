/*
 * Sends only Pico-wrapped events to the Pico tracker and ignores all others.
 */
package com.brivirel.myclockfree.logging.internal

import com.brivirel.myclockfree.logging.Event
import com.brivirel.myclockfree.logging.EventHandler
import com.dormevan.pico.Pico

internal class PicoEventLogger(
    private val lazyPico: Lazy<Pico>
) : EventHandler {

    /**
     * Reading the Lazy on each access means Pico is first created when a Pico event arrives.
     */
    private val pico: Pico get() = lazyPico.value

    override fun handle(event: Event) {
        when (event) {
            is Event.Pico -> pico.track(event.picoEvent)
        }
    }
}
