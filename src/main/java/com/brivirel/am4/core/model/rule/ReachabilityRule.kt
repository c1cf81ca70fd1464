/*
 * Passes when the network reachability reported by NetworkState equals the is_reachable flag from
 * JSON; reachability is queried once for the log line and again for the comparison.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.brivirel.device.info.NetworkState
import com.google.gson.annotations.SerializedName

@Keep
class ReachabilityRule(
    override val type: RuleType,
    @SerializedName("is_reachable")
    val isReachable: Boolean
) : Rule() {
    override fun isValid(context: RuleContext): Boolean {
        logRule(type, "actual: ${NetworkState.isReachable()}, required: $isReachable", context.campaign?.id)
        return NetworkState.isReachable() == isReachable
    }
}
