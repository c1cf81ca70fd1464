@file:JvmName("RuleKt")

package com.brivirel.am4.core.model.rule

import com.brivirel.am4.util.Logger2

/**
 * Shared log format for rule checks. The campaign part is empty when campaignId is null.
 */
fun logRule(ruleType: RuleType, details: String, campaignId: String?) {
    Logger2.log("   Rule: {$ruleType}  [$details. ${campaignId?.let { "campaign: $it" } ?: ""}]")
}
