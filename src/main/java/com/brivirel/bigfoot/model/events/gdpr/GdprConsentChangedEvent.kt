/*
 * Builds a GDPR-consent event named changed whose consent field holds the status converted with
 * toLowerName.
 */
package com.brivirel.bigfoot.model.events.gdpr

import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.EventType
import com.brivirel.bigfoot.util.toLowerName

class GdprConsentChangedEvent(val status: GdprConsentStatus) : BigFootEvent("changed") {

    override val type: EventType
        get() = category

    /**
     * Set after the superclass constructor, so type is only readable afterwards.
     */
    private val category = EventType.GDPR_CONSENT

    init {
        putNullableString("consent", status.toLowerName())
    }
}
