/*
 * Counts stored action events of one action type and checks that count against a required number.
 * compare loads ACTION events for the relation and keeps those whose action_type matches the
 * serialized action. It then narrows them to the current group, the current campaign or nothing,
 * and returns the count minus value, whose sign the inherited isValid tests against comparation.
 * GROUP and CAMPAIGN need the matching object on the RuleContext, or the check throws.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.brivirel.am4.core.local.db.session.EventEntity
import com.brivirel.am4.core.local.db.session.filterByData
import com.brivirel.am4.core.model.ActionType
import com.brivirel.am4.event.EventType
import com.brivirel.am4.util.nameLower
import com.brivirel.am4.util.AppLogger
import com.google.gson.Gson

@Keep
internal class ActionRule(
    override val type: RuleType,
    override val comparation: Comparation,
    val value: Int,
    val relation: Relation,
    val context: ActionContext,
    val action: ActionType
) : ComparationRule() {

  /**
   * Scope narrowing runs after the action-type filter, so only events passing both are counted.
   */
  private fun filterContext(events: List<EventEntity>, context: RuleContext): Int = when (this.context) {
    ActionContext.GROUP -> context.config?.let { config ->
      events.filterByData("group_id", config.id).size
    } ?: run {
      AppLogger.error("No group defined - no session config initialized: $relation for rule ${events.javaClass.canonicalName}")
      throw IllegalStateException("No group defined: $relation for rule ${events.javaClass.canonicalName}")
    }
    ActionContext.GLOBAL -> events.size
    ActionContext.CAMPAIGN -> context.campaign?.let { campaign ->
      events.filterByData("campaign_id", campaign.id).size
    } ?: run {
      AppLogger.error("No campaign defined - current campaign should be attached to rule context: $relation for rule ${events.javaClass.canonicalName}")
      throw IllegalStateException("No campaign defined: $relation for rule ${events.javaClass.canonicalName}")
    }
  }

  private fun getComparationTarget(context: RuleContext): Int {
    // Each relation selects which ACTION events the count starts from; any other relation throws
    // and stops rule evaluation.
    val notFilteredEvents = when (relation) {
      Relation.SESSION -> context.storage.loadEventsSince(EventType.ACTION)
      Relation.VERSION -> context.storage.loadPendingEvents(EventType.ACTION)
      Relation.GLOBAL -> context.storage.loadEventsOfType(EventType.ACTION)
      else -> {
        AppLogger.error("Unexpected relation value: $relation for rule ${ActionRule::class.java.canonicalName}")
        throw IllegalArgumentException("Unexpected relation value: $relation for rule ${ActionRule::class.java.canonicalName}")
      }
    }
    // Serialized form of the action type, with a fallback when Gson cannot produce it
    val actionName: String = try {
      // Gson writes an enum constant as a JSON string, honouring @SerializedName, so the filter
      // uses that spelling; nameLower is used only if Gson throws.
      Gson().toJsonTree(action, ActionType::class.java).asString
    } catch (e: Exception) {
      action.nameLower()
    }
    val eventsProcessedByAction = notFilteredEvents.filterByData("action_type",
        actionName)
    return filterContext(eventsProcessedByAction, context)
  }

  override fun compare(context: RuleContext): Int {
    val actual = getComparationTarget(context)
    logRule(type, "actual: $actual, required: $value, comparation: $comparation, relation: $relation",
        context.campaign?.id)
    // Example: 5 matching events with value 3 give 2, which passes GREATER and GREATER_OR_EQUAL.
    return actual - value
  }
}
