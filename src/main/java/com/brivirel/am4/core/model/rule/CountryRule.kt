/*
 * Feeds the device locale country and the configured country into the inherited string comparison.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.brivirel.device.info.DeviceLocale

@Keep
internal class CountryRule(
    override val type: RuleType,
    override val comparation: Comparation,
    val country: String
) : StringComparationRule() {
  override fun actualValue(context: RuleContext) = DeviceLocale.country()
  override val target get() = country
}
