package com.brivirel.bigfoot.model.events

/**
 * Session related events
 *
 * @constructor Session event with given flow
 * @property flow session flow
 */
internal class SessionEvent(val flow: SessionFlow) : BigFootEvent(flow.name) {

    /**
     * Session events are enabled for every SessionFlow.
     */
    override val isEnabled = true

    override val type = EventType.SESSION

    init {
        // Only Start adds data; SessionFinish sends just its name.
        when (flow) {
            is SessionFlow.Start -> {
                putNullableString(
                    "has_internet_connection",
                    flow.internetEnabled.toString()
                )
            }
            else -> {}
        }
    }

    companion object
}
