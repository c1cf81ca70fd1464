/*
 * Converts the event's data bundle to a map with bundleToMap and hands the whole map to storage as
 * session context, without filtering keys or checking the event subtype.
 */
package com.brivirel.bigfoot.session

import com.brivirel.bigfoot.local.SessionManager as SessionStorage
import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.util.bundleToMap

/**
 * Sets the session context from the event data.
 */
internal class ContextEventHandler(
    private val storage: SessionStorage
) : SessionListener {

    override fun handle(event: BigFootEvent) {
        storage.setSessionContext(event.data.bundleToMap())
    }
}
