package com.brivirel.bigfoot.model.events.gdpr

import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.EventType as EventType2

/**
 * Carries no fields, only the name "shown" and the GDPR_CONSENT category.
 */
class GdprConsentShownEvent : BigFootEvent("shown") {

    override val type: EventType2
        get() = category

    private val category = EventType2.GDPR_CONSENT
}
