/*
 * Decides which events the consumers in this package receive. It extends the common registry
 * filter with a fixed set of event types and adds one class-based rule, and it is open so a
 * subclass can override accepts.
 */
package com.brivirel.android.logger.consumer

import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.EventType
import com.brivirel.bigfoot.model.events.ad.IlrdEvent

/**
 * Extends common event filter to include all ILRD events.
 */
@Suppress("MemberVisibilityCanBePrivate")
open class EventFilter() : com.brivirel.bigfoot.logger.registery.EventFilter {

    /**
     * Types are compared by identity against eleven listed EventType values; the IlrdEvent case
     * goes by the event's class, so such an event passes even when its type is not listed.
     */
    override fun accepts(event: BigFootEvent): Boolean =
        event.type === EventType.CUSTOM
                || event.type === EventType.EXPERIMENT
                || event.type === EventType.SESSION
                || event.type === EventType.ONBOARDING
                || event.type === EventType.PURCHASE
                || event.type === EventType.PERMISSION
                || event.type === EventType.GDPR_CONSENT
                || event.type === EventType.AUTH
                || event.type === EventType.OFFER_SCREEN
                || event.type === EventType.REACTIVATION_SCREEN
                || event.type === EventType.EMAIL
                || event is IlrdEvent
}
