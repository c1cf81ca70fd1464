/*
 * Decides whether a rule about counts of stored spot and custom events holds for the current
 * context. isValid can first check that the current spot matches the configured spot names and
 * parameters. It then sums calculateCount over every configured spot and compares that total
 * against value using comparation. calculateCount uses relation to choose which stored events to
 * load, then counts those whose parsed data match the filter maps. The trigger relations instead
 * count only events newer than the latest matching campaign event. When spotsWithParams is set it
 * takes precedence, and spots is not consulted.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.brivirel.am4.core.local.LocalSessionManager
import com.brivirel.am4.core.local.parseStringMap
import com.brivirel.am4.core.local.db.session.EventEntity
import com.brivirel.am4.event.EventType
import com.brivirel.am4.event.SpotEventType
import com.brivirel.am4.util.AppLogger
import com.brivirel.am4.util.parseDate
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Event based rules refer to events until [value] times happen with respect to [relation] parameter
 */
@Keep
class SpotRule(
    override val type: RuleType,
    val comparation: Comparation,
    @SerializedName("should_check_context")
    val shouldCheckContext: Boolean,
    val spots: List<String>?,
    val value: Int,
    val relation: Relation,
    /** Can't be used together with [spotsWithParams] **/
    val parameters: Map<String, String>? = null,
    val since: String? = null,
    @SerializedName("spots_with_params")
    val spotsWithParams: List<SpotWithParams>? = null,
) : Rule() {
    /**
     * Only one branch runs. A non-null spotsWithParams returns from inside its block, so spots is
     * used only when spotsWithParams is null, and the result is false when both are null.
     */
    override fun isValid(context: RuleContext): Boolean {

        if (spotsWithParams != null) {
            if (shouldCheckContext) {
                // With the context check on, at least one entry must name the current spot. That
                // entry must also either list no parameter maps or have one map whose every key
                // equals the same key in the current spot params.
                val isValidByParams = spotsWithParams.any { spotWithParams ->
                    spotWithParams.name == context.spot.name &&
                            spotWithParams.parameters.let { paramsToComparelist ->
                                paramsToComparelist.anyIfNotEmpty { paramsToCompare ->
                                    paramsToCompare.all { (paramsKey, paramsValue) -> context.spot.params[paramsKey] == paramsValue }
                                }
                            }
                }
                if (!isValidByParams) {
                    logRule(
                        type,
                        "spotsWithParams:$spotsWithParams, check context: $shouldCheckContext, current spot: ${context.spot.name}",
                        context.campaign?.id
                    )
                    return false
                }
            }
            // An empty parameter list becomes one empty map, so calculateCount then filters on the
            // name alone. The counts for all entries are added together.
            val calculatedValue = spotsWithParams.fold(0) { acc, spotWithParams ->
                acc + calculateCount(context, spotWithParams.name, spotWithParams.parameters.ifEmpty { listOf(emptyMap()) })
            }
            logRule(
                type,
                "spotsWithParams:$spotsWithParams, check context: $shouldCheckContext, actual: $calculatedValue, " +
                        "required: $value, comparation: $comparation, relation: $relation, since: $since",
                context.campaign?.id
            )
            // Comparing the difference with zero works like this: value 3 and a count of 5 give
            // diff 2, so GREATER, GREATER_OR_EQUAL and NOT_EQUAL pass, while the other
            // comparations fail.
            val diff = calculatedValue - value
            return when (comparation) {
                Comparation.EQUAL -> diff == 0
                Comparation.NOT_EQUAL -> diff != 0
                Comparation.GREATER -> diff > 0
                Comparation.GREATER_OR_EQUAL -> diff >= 0
                Comparation.LESS -> diff < 0
                Comparation.LESS_OR_EQUAL -> diff <= 0
            }
        }
        if (spots != null) {
            if (shouldCheckContext && !spots.contains(context.spot.name)) {
                logRule(type, "spots:$spots, check context: $shouldCheckContext, current spot: ${context.spot.name}", context.campaign?.id)
                return false
            }
            // Every required parameter must equal the current spot's value for that key. A key the
            // spot lacks reads as null, which never equals a required String, so it fails.
            if (shouldCheckContext && !parameters.isNullOrEmpty()) {
                val spotParameters = context.spot.params
                val allParamsCorrect = parameters.all { (paramsKey, paramsValue) -> spotParameters[paramsKey] == paramsValue }
                if (!allParamsCorrect) {
                    logRule(type, "Invalid spot params: required = $parameters, actual = $spotParameters", context.campaign?.id)
                    return false
                }
            }
            // The same parameters filter is used for every name. For example, spots a and b with 2
            // and 1 matching events give 3.
            val calculatedValue = spots.fold(0) { acc, name ->
                acc + calculateCount(context, name, parameters?.let { listOf(it) })
            }
            logRule(
                type,
                "spots:$spots, check context: $shouldCheckContext, actual: $calculatedValue, " +
                        "required: $value, comparation: $comparation, relation: $relation, parameters: $parameters, since: $since",
                context.campaign?.id
            )
            val diff = calculatedValue - value
            return when (comparation) {
                Comparation.EQUAL -> diff == 0
                Comparation.NOT_EQUAL -> diff != 0
                Comparation.GREATER -> diff > 0
                Comparation.GREATER_OR_EQUAL -> diff >= 0
                Comparation.LESS -> diff < 0
                Comparation.LESS_OR_EQUAL -> diff <= 0
            }
        } else {
            // Reached only when spotsWithParams and spots are both null.
            logRule(type, "Either spots or spotsWithParams should be not null", context.campaign?.id)
        }
        return false
    }

    // True for an empty collection, otherwise true if any element matches
    private inline fun <T> Iterable<T>.anyIfNotEmpty(predicate: (T) -> Boolean): Boolean {
        // Only a Collection is checked for emptiness. An empty Iterable that is not a Collection
        // goes through the loop with nothing to test and yields false.
        if (this is Collection && isEmpty()) return true
        for (element in this) {
            if (predicate(element)) return true
        }
        return false
    }

    private fun calculateCount(context: RuleContext, name: String, params: List<Map<String, String>>?): Int {
        // Each filter map is a fresh mutable copy, and its name key is forced to the spot name,
        // overriding any name entry in the parameters. spot() later adds a type key to these
        // copies, so the caller's maps stay unchanged. Null params give a single filter on name
        // alone.
        val props: List<MutableMap<String, String>> = params?.map {
            it.toMutableMap().apply { put("name", name) }
        } ?: listOf(mutableMapOf("name" to name))

        // Both the session config and the campaign must be present. Otherwise error throws
        // IllegalStateException, even for relations whose branch does not use them.
        return context.config?.let { config ->
            context.campaign?.let { currentCampaign ->
                when (relation) {
                    Relation.GLOBAL -> {
                        // custom is the left operand, so it runs before spot, which adds the type
                        // key to props. If the order were reversed, custom events would also have
                        // to carry that type to be counted.
                        custom(context.storage.loadEventsOfType(EventType.CUSTOM), props) +
                                spot(context.storage.loadEventsOfType(EventType.SPOT), props)
                    }
                    Relation.SESSION -> {
                        custom(context.storage.loadEventsSince(EventType.CUSTOM), props) +
                                spot(context.storage.loadEventsSince(EventType.SPOT), props)
                    }
                    Relation.VERSION -> {
                        custom(context.storage.loadPendingEvents(EventType.CUSTOM), props) +
                                spot(context.storage.loadPendingEvents(EventType.SPOT), props)
                    }
                    // Selects campaign events for this spot, config id and campaign id, then
                    // counts matching events that come after the latest of them. The three trigger
                    // relations differ only in which loader supplies these campaign events.
                    Relation.GLOBAL_TRIGGER -> {
                        context.storage.loadEventsOfType(EventType.CAMPAIGN)
                            .filterProperties(mapOf("spot" to name, "group_id" to config.id, "campaign_id" to currentCampaign.id))
                            .spotsAfterLastEvent(context.storage, props)
                    }
                    Relation.SESSION_TRIGGER -> {
                        context.storage.loadEventsSince(EventType.CAMPAIGN)
                            .filterProperties(mapOf("spot" to name, "group_id" to config.id, "campaign_id" to currentCampaign.id))
                            .spotsAfterLastEvent(context.storage, props)
                    }
                    Relation.VERSION_TRIGGER -> {
                        context.storage.loadPendingEvents(EventType.CAMPAIGN)
                            .filterProperties(mapOf("spot" to name, "group_id" to config.id, "campaign_id" to currentCampaign.id))
                            .spotsAfterLastEvent(context.storage, props)
                    }
                    Relation.SINCE -> {
                        // A null since passes a null date to loadEventsOfType.
                        val date = convertSinceDate()
                        custom(context.storage.loadEventsOfType(EventType.CUSTOM, date), props) +
                                spot(context.storage.loadEventsOfType(EventType.SPOT, date), props)
                    }
                    else -> {
                        // Any relation value not listed above throws IllegalArgumentException,
                        // which stops rule evaluation.
                        AppLogger.debug("Unexpected comparation type: $comparation. Rules processing interrupted.")
                        throw IllegalArgumentException("Unexpected comparation type: $comparation")
                    }
                }
            } ?: run {
                AppLogger.debug(
                    "No campaign defined - current campaign should be attached to rule context: $relation for rule ${SpotRule::class.java.canonicalName}"
                )
                error("No campaign defined: $relation for rule ${SpotRule::class.java.canonicalName}")
            }
        } ?: run {
            AppLogger.debug(
                "No group defined - no session config initialized: $relation for rule ${SpotRule::class.java.canonicalName}"
            )
            error("No group defined: $relation for rule ${SpotRule::class.java.canonicalName}")
        }
    }

    private fun Sequence<EventEntity>.spotsAfterLastEvent(
        storage: LocalSessionManager,
        paramsToCompare: List<Map<String, String>>,
    ): Int {
        // Counting starts strictly after the latest campaign event's date, so an event with the
        // same date is excluded. Custom and spot events always come from loadEventsOfType without
        // a date, whichever trigger relation chose the campaign events. These props never get a
        // type key, so DIRECT is checked on spot events here, and no matching campaign event gives
        // 0.
        return last()?.date?.let { date ->
            storage.loadEventsOfType(EventType.CUSTOM).asSequence()
                .filter { checkParams(it, paramsToCompare) && it.date > date }.count() +
                    storage.loadEventsOfType(EventType.SPOT).asSequence()
                        .filter { checkParams(it, paramsToCompare) && it.data.parseStringMap()["type"] == SpotEventType.DIRECT.type && it.date > date }
                        .count()
        } ?: 0
    }

    private fun checkParams(it: EventEntity, paramsToCompare: List<Map<String, String>>): Boolean {
        // True when the event data match every entry of at least one filter map.
        val eventParams = it.data.parseStringMap()
        return paramsToCompare.anyIfNotEmpty { paramsList ->
            paramsList.all { (propertyKey, propertyValue) -> eventParams[propertyKey] == propertyValue }
        }
    }

    private fun convertSinceDate(): Date? {
        return since?.let { it.parseDate() }
    }

    private fun custom(events: List<EventEntity>, props: List<Map<String, String>>): Int {
        // Counts custom events whose data match all pairs of some filter map, such as name plus
        // any required parameters.
        return events.filterData { dataProps ->
            props.anyIfNotEmpty { filterProps ->
                filterProps.all { (filterKey, filterValue) -> dataProps[filterKey] == filterValue }
            }
        }.count()
    }

    private fun spot(events: List<EventEntity>, props: List<MutableMap<String, String>>): Int {
        // Changes the passed maps in place, so props must be copies the caller owns, as
        // calculateCount builds them. Only events of the DIRECT spot type can then match.
        props.forEach { prop -> prop["type"] = SpotEventType.DIRECT.type }
        return events.filterData { dataProps ->
            props.anyIfNotEmpty { filterProps ->
                filterProps.all { (filterKey, filterValue) -> dataProps[filterKey] == filterValue }
            }
        }.count()
    }

    private fun List<EventEntity>.filterData(
        predicate: (Map<String, String>) -> Boolean
    ): Sequence<EventEntity> {
        // Each event's data string is parsed lazily, as the sequence is consumed.
        return asSequence().filter { event ->
            predicate(event.data.parseStringMap())
        }
    }

    private fun List<EventEntity>.filterProperties(props: Map<String, String>): Sequence<EventEntity> {
        // Every given property must match exactly. This selects the campaign events that anchor
        // the trigger relations.
        return filterData { data ->
            props.all { (key, value) -> data[key] == value }
        }
    }

    /**
     * Returns the latest event by date, or null for an empty sequence. As a member extension it is
     * chosen over the standard library last(), which would throw on an empty sequence.
     */
    private fun Sequence<EventEntity>.last(): EventEntity? = maxByOrNull(EventEntity::date)
}
