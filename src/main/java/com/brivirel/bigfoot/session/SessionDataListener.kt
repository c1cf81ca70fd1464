/*
 * Copies every event's data bundle into the user properties, whatever the event type, with no
 * filtering.
 */
package com.brivirel.bigfoot.session

import com.brivirel.bigfoot.local.SessionManager
import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.util.bundleToMap

internal class SessionDataListener(private val storage: SessionManager) : SessionListener {

    override fun handle(event: BigFootEvent) {
        storage.setUserProperties(event.data.bundleToMap())
    }
}
