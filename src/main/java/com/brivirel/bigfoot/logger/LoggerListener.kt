package com.brivirel.bigfoot.logger

import com.brivirel.bigfoot.model.events.BigFootEvent

/**
 * Listener for logging input key-value pairs through [BigFoot] API
 */
interface LoggerListener {

    /**
     * Receive key-value pairs updates
     */
    fun log(key: String, value: Any?)

    /**
     * Receive pre-defined events with props
     */
    fun logEvent(event: BigFootEvent)
}
