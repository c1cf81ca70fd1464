/*
 * Combines child rules under one condition: AND needs all to pass, OR any, and NOT passes only
 * when none does.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep

@Keep
internal class ExpressionRule(
    override val type: RuleType,
    val condition: Condition,
    val rules: List<Rule>
) : Rule() {
  override fun isValid(context: RuleContext): Boolean {
    logRule(type, "Expression started: actual: $type, condition: $condition", context.campaign?.id)
    val valid = when (condition) {
      // all and any stop at the first deciding child, so later ones are not checked; an empty list
      // makes AND and NOT true and OR false.
      Condition.AND -> rules.all { it.isCorrect(context) }
      Condition.OR -> rules.any { it.isCorrect(context) }
      Condition.NOT -> !rules.any { it.isCorrect(context) }
    }
    logRule(type, "Expression finished. Actual: $type, condition: $condition, result:$valid", context.campaign?.id)
    return valid
  }
}
