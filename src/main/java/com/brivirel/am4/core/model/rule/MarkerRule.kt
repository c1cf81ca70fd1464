package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.brivirel.am4.core.local.EventDataMapper
import com.brivirel.am4.core.local.EventStorageQueries
import com.brivirel.am4.core.local.db.session.EventEntity
import com.brivirel.am4.event.EventType
import com.brivirel.am4.util.Logger2

/**
 * Sums MARKER events whose data name is one of markers and compares the total with value.
 */
@Keep
internal class MarkerRule(
    override val type: RuleType,
    override val comparation: Comparation,
    val markers: List<String>,
    val value: Int,
    val relation: Relation
) : ComparationRule() {

  private fun processEvents(events: List<EventEntity>, marker: String) = events
      .filter { EventDataMapper.parse(it.data)["name"] == marker }
      .count()

  private fun calculateCount(context: RuleContext, marker: String) = when (relation) {
    Relation.SESSION -> processEvents(EventStorageQueries.sessionEvents(context.storage, EventType.MARKER), marker)
    Relation.VERSION -> processEvents(EventStorageQueries.versionEvents(context.storage, EventType.MARKER), marker)
    Relation.GLOBAL -> processEvents(EventStorageQueries.globalEvents(context.storage, EventType.MARKER), marker)
    else -> {
      Logger2.error("Unexpected comparation type: $comparation for ${MarkerRule::class.java.canonicalName}")
      throw IllegalArgumentException("Unexpected comparation type: $comparation")
    }
  }

  override fun compare(context: RuleContext): Int {
    // Each marker queries storage separately, so a repeated marker counts twice. For example,
    // markers [a, a] with 3 "a" events gives 6.
    val actual: Int = markers.map { calculateCount(context, it) }.sum()
    logRule(type, "markers:$markers, actual: $actual, required: $value, comparation: $comparation, relation: $relation", context.campaign?.id)
    return actual - value
  }
}
