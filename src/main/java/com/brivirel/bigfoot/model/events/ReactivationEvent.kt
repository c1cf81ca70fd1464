package com.brivirel.bigfoot.model.events

/**
 * Application reactivation event.
 *
 * @param flow [FlowState].
 */
internal class ReactivationEvent(flow: FlowState) : FlowEvent(flow) {

    /**
     * Marks this flow event as a reactivation screen event.
     */
    override val type = EventType.REACTIVATION_SCREEN
}
