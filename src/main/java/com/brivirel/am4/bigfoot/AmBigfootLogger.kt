/*
 * Forwards BigFoot logger output to AM4 under the "AM4" flavor. User properties are serialized
 * with toJson2 and set through Am4Facade. Events other than MARKETING are wrapped in a private
 * CustomEvent subclass that takes the event's unique name, copies all of its data and adds its
 * source under "bf_event_source" before sending.
 */
package com.brivirel.am4.bigfoot

import com.brivirel.am4.Am4Facade
import com.brivirel.am4.event.CustomEvent
import com.brivirel.bigfoot.logger.registery.FlavoredListener
import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.EventType
import com.brivirel.bigfoot.util.toJson2

internal class AmBigfootLogger : FlavoredListener() {

    override val flavor: String
        get() = "AM4"

    override fun log(key: String, value: Any?) {
        Am4Facade.setUserProperty(key, value.toJson2())
    }

    override fun logEvent(event: BigFootEvent) {
        when (event.type) {
            EventType.MARKETING -> {
                // Marketing events are not forwarded to AM4
            }
            else -> Am4Facade.sendBigfootEvent(BigfootEvent(event))
        }
    }

    companion object {
        private class BigfootEvent(event: BigFootEvent) : CustomEvent(event.getUniqueName()) {

            init {
                data.putAll(event.data)
                putNullableString("bf_event_source", event.source)
            }
        }
    }
}
