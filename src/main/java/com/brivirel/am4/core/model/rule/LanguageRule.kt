/*
 * Feeds the device locale language and the configured language into the inherited string
 * comparison.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.brivirel.device.info.DeviceLocale

@Keep
internal class LanguageRule(
    override val type: RuleType,
    override val comparation: Comparation,
    val language: String
) : StringComparationRule() {
  override fun actualValue(context: RuleContext) = DeviceLocale.language()
  override val target get() = language
}
