/*
 * Stores a marketing external action as launch_options session context, but only for a
 * MarketingExternalActionEvent flagged as the session source. Every other event, including
 * non-source actions, leaves storage untouched.
 */
package com.brivirel.bigfoot.session

import com.brivirel.bigfoot.local.SessionManager as SessionStorage
import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.marketing.MarketingExternalActionEvent
import com.brivirel.bigfoot.model.events.toJson

internal class MarketingEventHandler(
    private val storage: SessionStorage
) : SessionListener {

    override fun handle(event: BigFootEvent) {
        if (event is MarketingExternalActionEvent && event.isSessionSource) {
            storage.setSessionContext(
                mapOf(
                    "launch_options" to event.toJson()
                )
            )
        }
    }
}
