/*
 * Base for rules that compare one string from actualValue with the fixed target, ignoring case;
 * only EQUAL and NOT_EQUAL are handled.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.brivirel.am4.util.AppLogger

@Keep
abstract class StringComparationRule : Rule() {

    abstract val target: String

    abstract val comparation: Comparation

    override fun isValid(context: RuleContext): Boolean {
        val actual = actualValue(context)
        logRule(type, "actual: $actual, required: $target, comparation: $comparation", context.campaign?.id)
        // A null actual value never equals the target, so EQUAL fails and NOT_EQUAL passes; any
        // other comparation throws, and isCorrect turns that into false.
        return when (comparation) {
            Comparation.EQUAL -> actual.equals(target, ignoreCase = true)
            Comparation.NOT_EQUAL -> !(actual.equals(
                target,
                ignoreCase = true
            ))
            else -> throw IllegalArgumentException("Unexpected comparation type: ${comparation.name}")
                .also {
                    AppLogger.debug("${it.message} in rule ${this.javaClass.canonicalName}. Rules processing interrupted.")
                }
        }
    }

    abstract fun actualValue(context: RuleContext): String?
}
