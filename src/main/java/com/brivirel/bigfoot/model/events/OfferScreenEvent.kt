/*
 * Flow event retyped as OFFER_SCREEN, which changes its unique-name prefix.
 */
package com.brivirel.bigfoot.model.events

class OfferScreenEvent(flow: FlowState) : FlowEvent(flow) {
    override val type: EventType = EventType.OFFER_SCREEN
}
