package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.brivirel.android.support.VersionNameConverter

/**
 * Abstract version name rule
 */
@Keep
abstract class VersionStringComparationRule : ComparationRule() {

    /**
     * Returns actual user version value for the current rule.
     */
    abstract fun actualValue(context: RuleContext): String?

    /**
     * Return target user version for the current rule.
     */
    abstract val target: String

    override fun compare(context: RuleContext): Int {
        // A missing actual version becomes an empty string, which goes through the same safe
        // parser as any other name.
        val actual = actualValue(context).orEmpty()
        val actualVersion = VersionNameConverter.getNumericalVersionSafely(actual)
        val targetVersion = VersionNameConverter.getNumericalVersionSafely(target)
        logRule(
            type,
            "actual: $actual, required: $target, comparation: $comparation",
            context.campaign?.id
        )
        // The result is positive when the actual numerical version is larger than the target. Two
        // names that fail to parse both become 0 and compare as equal.
        return actualVersion - targetVersion
    }
}
