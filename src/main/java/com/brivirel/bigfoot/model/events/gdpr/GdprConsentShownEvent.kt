/*
 * Builds a GDPR-consent event named shown that puts no fields of its own.
 */
package com.brivirel.bigfoot.model.events.gdpr

import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.EventType

class GdprConsentShownEvent : BigFootEvent("shown") {

    override val type: EventType
        get() = category

    private val category = EventType.GDPR_CONSENT
}
