/*
 * Counts stored custom events with a given name and parameter values and checks the count against
 * a required number. getEventsCount loads custom events for the relation and parses each event's
 * data into a string map. It keeps the events holding every requested pair, with the name added as
 * one more pair. isValid then applies the comparation to count minus value itself rather than
 * through ComparationRule.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.brivirel.am4.core.local.parseStringMap
import com.brivirel.am4.core.local.db.session.EventEntity
import com.brivirel.am4.event.EventType
import com.brivirel.am4.util.AppLogger

@Keep
internal class EventParamsRule(
    override val type: RuleType,
    val comparation: Comparation,
    val name: String,
    val parameters: Map<String, String>,
    val value: Int,
    val relation: Relation
) : Rule() {

    private fun filterData(events: List<EventEntity>, predicate: (Map<String, String>) -> Boolean): List<EventEntity> {
        return events.filter { predicate(it.data.parseStringMap()) }
    }

    //keeps the events whose data contains every parameter name - parameter value pair of params
    private fun filterProperties(events: List<EventEntity>, params: Map<String, String>): List<EventEntity> {
        fun predicate(eventProperties: Map<String, String>): Boolean {
            // With only the name pair, any event with that name matches; a missing key reads as
            // null and never equals a requested value.
            return params.all { (name, value) ->
                eventProperties[name] == value
            }
        }
        return filterData(events, ::predicate)
    }

    private fun getEventsCount(context: RuleContext, eventName: String, eventParameters: Map<String, String>): Int {
        //append event name to the list of parameters to search in the storage
        val parameters = eventParameters.toMutableMap().apply {
            put("name", eventName)
        }
        // Any relation besides SESSION, VERSION and GLOBAL throws.
        val filtered = when (relation) {
            Relation.SESSION -> context.storage.loadEventsSince(EventType.CUSTOM)
            Relation.VERSION -> context.storage.loadPendingEvents(EventType.CUSTOM)
            Relation.GLOBAL -> context.storage.loadEventsOfType(EventType.CUSTOM)
            else -> {
                AppLogger.error("Unexpected relation type: $comparation. Rules processing interrupted.")
                throw IllegalArgumentException("Unexpected relation type: $comparation")
            }
        }
        val multiTypePropertiesFilter = filterProperties(filtered, parameters)
        return multiTypePropertiesFilter.size
    }

    override fun isValid(context: RuleContext): Boolean {
        val count = getEventsCount(context, name, parameters)
        logRule(type, "event:$name, count: $count, required: $value,, parameters: $parameters, comparation: $comparation, relation: $relation", context.campaign?.id)
        val distance = count - value
        return when (comparation) {
            Comparation.GREATER -> distance > 0
            Comparation.LESS -> distance < 0
            Comparation.EQUAL -> distance == 0
            Comparation.NOT_EQUAL -> distance != 0
            Comparation.GREATER_OR_EQUAL -> distance >= 0
            Comparation.LESS_OR_EQUAL -> distance <= 0
        }
    }
}
