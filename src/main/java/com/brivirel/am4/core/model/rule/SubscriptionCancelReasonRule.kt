/*
 * Checks the user property stored under the subscription cancel reason key against the required
 * reason, ignoring case; an absent property counts as not equal.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.brivirel.am4.core.Am4Core

@Keep
class SubscriptionCancelReasonRule(
    override val type: RuleType,
    override val comparation: Comparation,
    val reason: String
) : StringComparationRule() {

    override val target: String
        get() = reason

    override fun actualValue(context: RuleContext): String? {
        return context.storage.getUserProperty(Am4Core.subscriptionCancelReasonKey())
    }
}
