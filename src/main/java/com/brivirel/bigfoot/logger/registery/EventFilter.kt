package com.brivirel.bigfoot.logger.registery

import com.brivirel.bigfoot.model.events.BigFootEvent

/**
 * Base event filter.
 *
 * Filters BigFoot events which accepts by [FlavoredListener].
 */
fun interface EventFilter {

    /**
     * Checks event to accept for flavored [FlavoredListener].
     *
     * @param event incoming event.
     */
    fun accepts(event: BigFootEvent): Boolean
}
