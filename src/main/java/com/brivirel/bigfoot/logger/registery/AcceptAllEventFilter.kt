/*
 * Accepts every event; FilterRegistry falls back to it for flavors that have no registered filter.
 */
package com.brivirel.bigfoot.logger.registery

import com.brivirel.bigfoot.model.events.BigFootEvent

class AcceptAllEventFilter : EventFilter {

    override fun accepts(event: BigFootEvent): Boolean = true
}
