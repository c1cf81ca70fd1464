/*
 * Reports GDPR consent prompts and consent decisions to BigFoot, tagging each event with a fixed
 * source string before sending it.
 */
package com.brivirel.consent.analytics

import androidx.annotation.Keep
import com.brivirel.bigfoot.BigFoot
import com.brivirel.bigfoot.model.events.gdpr.GdprConsentChangedEvent
import com.brivirel.bigfoot.model.events.gdpr.GdprConsentShownEvent
import com.brivirel.bigfoot.model.events.gdpr.GdprConsentStatus
import com.brivirel.bigfoot.model.events.withSource

@Keep
class BigFootConsentImpl : BigFootConsent {

    /**
     * Identifies this module as the origin of every consent event it sends.
     */
    private val source = "com.brivirel.platforms.consent:2.25.1"

    /**
     * Maps a yes/no decision to GRANTED or DENIED.
     */
    private fun toBigFootStatus(granted: Boolean): GdprConsentStatus {
        return if (granted) GdprConsentStatus.GRANTED else GdprConsentStatus.DENIED
    }

   override fun consentShown() {
        val event = GdprConsentShownEvent()
                .withSource(source)
        BigFoot.sendEvent(event)
    }

    override fun consentStatusChanged(granted: Boolean) {
       val event = GdprConsentChangedEvent(toBigFootStatus(granted))
               .withSource(source)
       BigFoot.sendEvent(event)
    }
}
