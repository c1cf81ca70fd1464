/*
 * Base for marketing-category events: construction stores the system name and the marketing
 * context, stripped by removeAmPrefix and serialized by toJson2, before subclass init blocks add
 * their own fields.
 */
package com.brivirel.bigfoot.model.events.marketing

import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.EventType
import com.brivirel.bigfoot.util.removeAmPrefix
import com.brivirel.bigfoot.util.toJson2

open class MarketingEvent(
    val system: EventSystem,
    val marketingContext: Map<String, String>,
    name: String
) : BigFootEvent(name) {

    override val type: EventType
        get() = category

    private val category: EventType = EventType.MARKETING

    init {
        putSystemFields()
    }

    fun putSystemFields() {
        putNullableString("system", system.name)
        // Unlike AdEvent, the context here is non-null and goes through toJson2.
        putNullableString("marketing_context", marketingContext.removeAmPrefix().toJson2())
    }
}
