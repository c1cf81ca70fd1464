/*
 * Base for typed events. It adds a type, a creation time, an ordered series set and an optional
 * source to AppEvent's name and data.
 */
package com.brivirel.bigfoot.model.events

import com.brivirel.bigfoot.model.series.Series
import com.brivirel.bigfoot.util.toLowerName
import java.util.Date

abstract class BigFootEvent(name: String) : AppEvent(name) {
    open val type: EventType = EventType.CUSTOM
    val createdAt: Date = Date()
    open val isEnabled: Boolean = false
    val series: MutableSet<Series> = linkedSetOf()
    var source: String? = null

    /**
     * CUSTOM events keep their plain name. Every other type gives "bf_", then the type's
     * toLowerName text, then "_" and the name.
     */
    override fun getUniqueName(): String {
        return if (type == EventType.CUSTOM) {
            name
        } else {
            "bf_${type.toLowerName()}_$name"
        }
    }

    override fun toString(): String {
        return "BigFootEvent{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", data=" + data +
                '}'
    }

    companion object
}
