/*
 * Stores whatever event it is handed, serialized with toJson, as the attribution user property in
 * session storage, with no check of the event's subtype.
 */
package com.brivirel.bigfoot.session

import com.brivirel.bigfoot.local.SessionManager as SessionStorage
import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.toJson

internal class AttributionEventHandler(
    private val storage: SessionStorage
) : SessionListener {

    override fun handle(event: BigFootEvent) {
        storage.setUserProperties(mapOf("attribution" to event.toJson()))
    }
}
