/*
 * Counts stored marker events whose data name equals any of the given markers and compares the
 * total with a required number through ComparationRule.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.brivirel.am4.core.local.parseStringMap
import com.brivirel.am4.core.local.db.session.EventEntity
import com.brivirel.am4.event.EventType
import com.brivirel.am4.util.AppLogger

@Keep
internal class MarkerRule(
    override val type: RuleType,
    override val comparation: Comparation,
    val markers: List<String>,
    val value: Int,
    val relation: Relation
) : ComparationRule() {

  private fun processEvents(events: List<EventEntity>, marker: String) = events
      .filter { it.data.parseStringMap()["name"] == marker }
      .count()

  /**
   * Storage is loaded again for every marker, and an unhandled relation throws.
   */
  private fun calculateCount(context: RuleContext, marker: String) = when (relation) {
    Relation.SESSION -> processEvents(context.storage.loadEventsSince(EventType.MARKER), marker)
    Relation.VERSION -> processEvents(context.storage.loadPendingEvents(EventType.MARKER), marker)
    Relation.GLOBAL -> processEvents(context.storage.loadEventsOfType(EventType.MARKER), marker)
    else -> {
      AppLogger.error("Unexpected comparation type: $comparation for ${MarkerRule::class.java.canonicalName}")
      throw IllegalArgumentException("Unexpected comparation type: $comparation")
    }
  }

  override fun compare(context: RuleContext): Int {
    // Counts are summed per list entry, so a repeated marker counts twice and an empty list gives
    // 0. Example: markers a and b with 2 and 1 events and value 3 give 0, which passes EQUAL.
    val actual: Int = markers.map { calculateCount(context, it) }.sum()
    logRule(type, "markers:$markers, actual: $actual, required: $value, comparation: $comparation, relation: $relation", context.campaign?.id)
    return actual - value
  }
}
