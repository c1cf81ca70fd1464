/*
 * Base type for all targeting rules: subclasses implement isValid, and callers use isCorrect,
 * which turns any exception thrown during evaluation into a failed rule.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.brivirel.am4.util.AppLogger

@Keep
abstract class Rule {
    abstract val type: RuleType
    abstract fun isValid(context: RuleContext): Boolean

    fun isCorrect(context: RuleContext): Boolean = try {
        isValid(context)
    } catch (exception: Exception) {
        val campaign = context.campaign
        AppLogger.debug("   Rule: {$type}  [Error occurred - result is false. ${campaign?.let { "campaign: ${it.id}" } ?: ""}]")
        false
    }
}
