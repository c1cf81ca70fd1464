/*
 * Formats and writes one debug line per rule check, appending the campaign id only when one is
 * given.
 */
@file:JvmName("RuleKt")

package com.brivirel.am4.core.model.rule

import com.brivirel.am4.util.AppLogger

fun logRule(ruleType: RuleType, details: String, campaignId: String?) {
    AppLogger.debug("   Rule: {$ruleType}  [$details. ${campaignId?.let { "campaign: $it" } ?: ""}]")
}
