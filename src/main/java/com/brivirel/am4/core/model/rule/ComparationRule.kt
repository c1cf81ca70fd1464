/*
 * Base for rules whose compare returns a signed difference between actual and required values.
 * isValid turns the sign of that difference into a pass or fail for the chosen comparation, so
 * subclasses only compute the difference.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep

@Keep
abstract class ComparationRule : Rule() {
  abstract fun compare(context: RuleContext): Int
  abstract val comparation: Comparation

  override fun isValid(context: RuleContext): Boolean {
    val value = compare(context)
    return when (comparation) {
      Comparation.EQUAL -> value == 0
      Comparation.NOT_EQUAL -> value != 0
      Comparation.GREATER -> value > 0
      Comparation.LESS -> value < 0
      Comparation.GREATER_OR_EQUAL -> value >= 0
      Comparation.LESS_OR_EQUAL -> value <= 0
    }
  }
}
