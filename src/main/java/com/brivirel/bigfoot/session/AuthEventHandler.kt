/*
 * Session listener whose only effect is writing the event's userId to storage, and only when the
 * event is a DefaultAuthEvent.
 */
package com.brivirel.bigfoot.session

import com.brivirel.bigfoot.local.SessionManager as SessionStorage
import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.auth.DefaultAuthEvent

/**
 * Sets the auth_id user property when a [DefaultAuthEvent] is received.
 */
internal class AuthEventHandler(
    private val storage: SessionStorage
) : SessionListener {

    override fun handle(event: BigFootEvent) {
        // Other events routed here fall through without touching storage.
        if (event is DefaultAuthEvent) {
            storage.setUserProperties(mapOf("auth_id" to event.userId))
        }
    }
}
