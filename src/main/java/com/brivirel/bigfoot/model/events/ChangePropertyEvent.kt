/*
 * Change-property event whose data holds the given key mapped to the value's toJson2 text. The
 * entry is left out when that text is null.
 */
package com.brivirel.bigfoot.model.events

import com.brivirel.bigfoot.util.toJson2
import com.brivirel.bigfoot.util.toLowerName

class ChangePropertyEvent(private val key: String, private val value: Any?) :
    BigFootEvent(EventType.CHANGE_PROPERTY.toLowerName()) {

    override val type: EventType = EventType.CHANGE_PROPERTY

    init {
        putNullableString(key, value.toJson2())
    }
}
