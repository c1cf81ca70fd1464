/*
 * Compares the current session's ordinal, counted across the app or within the app version
 * depending on relation, with a required number; compare returns their difference for the base
 * class to judge.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.brivirel.am4.core.local.db.session.UserSessionEntity
import com.brivirel.am4.util.AppLogger

@Keep
class SessionRule(
    override val type: RuleType,
    override val comparation: Comparation,
    val value: Int,
    val relation: Relation
) : ComparationRule() {
    override fun compare(context: RuleContext): Int {
        // A missing current session throws here, and Rule.isCorrect turns that into a failed rule.
        val currentSession = context.storage.getCurrentSession()
            ?: throw IllegalStateException("Session is not initialized yet")
                .also {
                    AppLogger.debug("Session should be initialized for precessing ${SessionRule::class.java.canonicalName} rule")
                }
        val target = getComparationTarget(currentSession)
        logRule(
            type,
            "actual: $target, required: $value, comparation: $comparation, relation: $relation",
            context.campaign?.id
        )
        // Example: numberInApp 5 and value 3 give 2, a positive difference meaning the session
        // count is above the required one.
        return target - value
    }

    private fun getComparationTarget(currentSession: UserSessionEntity): Int = when (relation) {
        Relation.GLOBAL -> currentSession.numberInApp
        Relation.VERSION -> currentSession.numberInVersion
        else -> throw IllegalArgumentException("Unexpected relation value: $relation for rule ${SessionRule::class.java.canonicalName}")
            .also { AppLogger.debug(it.message.orEmpty()) }
    }
}
