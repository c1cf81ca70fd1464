/*
 * Compares the device OS version read from OsInfo with the rule's version string, using the
 * version-string comparison of its base class.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.brivirel.device.info.OsInfo

@Keep
class OsVersionRule(
    override val type: RuleType,
    override val comparation: Comparation,
    val version: String
) : VersionStringComparationRule() {

    override val target: String
        get() = version

    override fun actualValue(context: RuleContext): String {
        return OsInfo.osVersion()
    }
}
