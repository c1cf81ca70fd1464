/*
 * Compares a fixed SDK version string, returned by actualValue, with the rule's required version
 * using the base class's version comparison.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep

@Keep
class SdkVersionRule(
    override val type: RuleType,
    override val comparation: Comparation,
    val version: String
) : VersionStringComparationRule() {

    override val target: String
        get() = version

    override fun actualValue(context: RuleContext): String {
        return "2.64.0"
    }
}
