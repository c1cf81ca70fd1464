/*
 * Rule that always fails for any context, logging its type on each check; fallbackRule builds one.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep

@Keep
internal class NoRule(override val type: RuleType) : Rule() {
    override fun isValid(context: RuleContext): Boolean {
        logRule(type, "actual: $type, always invalid", context.campaign?.id)
        return false
    }
}
