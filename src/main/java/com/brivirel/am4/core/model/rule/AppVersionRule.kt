/*
 * Feeds the running app version and the configured version string into the inherited
 * version-string comparison.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.brivirel.device.info.AppInfo

@Keep
internal class AppVersionRule(
    override val type: RuleType,
    override val comparation: Comparation,
    val version: String
) : VersionStringComparationRule() {
  override fun actualValue(context: RuleContext): String = AppInfo.appVersion()
  override val target get() = version
}
