/*
 * Forwards every property and event straight to SessionManager; because it is not a
 * FlavoredListener, CompositeLogger passes it everything unfiltered.
 */
package com.brivirel.bigfoot.logger

import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.session.SessionManager

/**
 * Adapter to connect incoming data to [SessionManager]
 */
class SessionLogger : LoggerListener {

    override fun log(key: String, value: Any?) {
        SessionManager.trackValue(key, value)
    }

    override fun logEvent(event: BigFootEvent) {
        SessionManager.track(event)
    }
}
