/*
 * Handler that discards every event it receives and records nothing.
 */
package com.brivirel.myclockfree.logging.internal

import com.brivirel.myclockfree.logging.Event
import com.brivirel.myclockfree.logging.EventHandler

internal class NoOpEventLogger : EventHandler {
    override fun handle(event: Event) {}
}
