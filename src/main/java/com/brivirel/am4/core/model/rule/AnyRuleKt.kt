@file:JvmName("AnyRuleKt")

package com.brivirel.am4.core.model.rule

/***
 * Fallback [Rule]: its [Rule.isValid] is always **false**.
 */
internal fun fallbackRule() = NoRule(RuleType.NO)
