/*
 * Reads the current session's start from storage and compares the whole seconds elapsed since then
 * with value. Without a current session it logs and throws IllegalStateException.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.brivirel.am4.util.AppLogger
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Compares the seconds passed since the current session started with [value].
 */
@Keep
internal class TimeoutRule(
    override val type: RuleType,
    override val comparation: Comparation,
    val value: Long
) : ComparationRule() {
    override fun compare(context: RuleContext): Int {
        val session = context.storage.getCurrentSession()
            ?: throw IllegalStateException("Session is not initialized yet")
                .also { AppLogger.debug(it.message.orEmpty()) }
        // toSeconds truncates, so 2,900 ms elapsed gives 2, which is less than a value of 3.
        val actual = TimeUnit.MILLISECONDS.toSeconds(Date().time - session.startDate.time)
        logRule(type, "actual: $actual, required: $value, comparation: $comparation", context.campaign?.id)
        return actual.compareTo(value)
    }
}
