/*
 * Compares the current time with a configured date string, parsing the date again on each check;
 * an unparsable date throws and ends rule evaluation.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.brivirel.am4.util.formatLocal
import com.brivirel.am4.util.parseDate
import com.brivirel.am4.util.AppLogger
import java.util.Date

@Keep
internal class DateRule(
    override val type: RuleType,
    override val comparation: Comparation,
    val date: String
) : ComparationRule() {

  private fun current(): Date = Date()

  override fun compare(context: RuleContext): Int {
    val target = date.parseDate() ?: run {
      AppLogger.error("Invalid date format: $date. Rules processing interrupted")
      throw IllegalArgumentException("Invalid date format: $date. Rules processing interrupted")
    }
    val actual = current()
    logRule(type, "actual: ${actual.formatLocal()}, required: $date, comparation: $comparation", context.campaign?.id)
    // Long.compareTo gives only -1, 0 or 1: if now is later than the parsed date, 1 passes GREATER
    // and GREATER_OR_EQUAL.
    return actual.time.compareTo(target.time)
  }
}
