/*
 * Compares the connection type stored as a user property, not read from the device, with the
 * configured network string.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.brivirel.am4.core.Am4Core

@Keep
internal class NetworkRule(
    override val type: RuleType,
    override val comparation: Comparation,
    val network: String
) : StringComparationRule() {
  override fun actualValue(context: RuleContext) = context.storage.getUserProperty(Am4Core.connectionTypeKey)
  override val target get() = network
}
