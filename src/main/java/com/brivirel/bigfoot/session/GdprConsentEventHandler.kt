/*
 * Records the status of a GdprConsentChangedEvent as the gdpr_consent user property, converted
 * with toLowerName. Any other event type is ignored.
 */
package com.brivirel.bigfoot.session

import com.brivirel.bigfoot.local.SessionManager as SessionStorage
import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.gdpr.GdprConsentChangedEvent
import com.brivirel.bigfoot.util.toLowerName

internal class GdprConsentEventHandler(
    private val storage: SessionStorage
) : SessionListener {

    override fun handle(event: BigFootEvent) {
        if (event is GdprConsentChangedEvent) {
            storage.setUserProperties(
                mapOf(
                    "gdpr_consent" to event.status.toLowerName()
                )
            )
        }
    }
}
