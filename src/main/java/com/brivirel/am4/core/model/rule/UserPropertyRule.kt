/*
 * Decides whether a user property read from storage by key matches the rule's value. The
 * value_type field chooses how both strings are interpreted: text compared case-insensitively,
 * numbers, or parsed dates. A missing property makes the rule fail without logging. Unparsable
 * numbers or dates, and unsupported comparations for text, throw IllegalArgumentException after
 * logging, which stops rule processing.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import androidx.annotation.VisibleForTesting
import com.brivirel.am4.util.AppLogger
import com.brivirel.am4.util.parseDate
import com.google.gson.annotations.SerializedName

/**
 * Compares user property from storage to specified by key and value.
 */
@Keep
internal class UserPropertyRule(
    override val type: RuleType,
    val comparation: Comparation,
    val relation: Relation,
    val key: String,
    val value: String,
    @SerializedName("value_type") val valueType: ValueType
) : Rule() {

    /**
     * Uses case-insensitive equality, so "Gold" equals "gold". Ordering comparations are not
     * defined for text and throw.
     */
    private fun compareStrings(actual: String, target: String): Boolean {
        return when (comparation) {
            Comparation.EQUAL -> actual.equals(target, true)
            Comparation.NOT_EQUAL -> !actual.equals(target, true)
            else -> {
                AppLogger.debug(
                    "Unexpected comparation type: ${comparation.name} in rule " +
                        "${UserPropertyRule::class.java.canonicalName}. Rules processing interrupted."
                )
                throw IllegalArgumentException("Unexpected comparation type: ${comparation.name}")
            }
        }
    }

    private fun compareIntegers(actual: String, target: String): Boolean {
        // Parsing goes through Double, so INTEGER values may have fractions. For example, "10"
        // against "9.5" with GREATER gives compareTo 1, which is true. The also block logs the
        // exception's message before it is thrown.
        val actualValue = actual.toDoubleOrNull() ?: throw IllegalArgumentException("Invalid actual number: $actual. Rules processing interrupted")
            .also {
                AppLogger.debug(it.message!!)
            }
        val targetValue = target.toDoubleOrNull() ?: throw IllegalArgumentException("Invalid target number: $target. Rules processing interrupted")
            .also {
                AppLogger.debug(it.message!!)
            }
        val comparing = actualValue.compareTo(targetValue)
        // This when covers every Comparation value, so numbers support all six operators.
        return when (comparation) {
            Comparation.EQUAL -> comparing == 0
            Comparation.NOT_EQUAL -> comparing != 0
            Comparation.GREATER -> comparing > 0
            Comparation.GREATER_OR_EQUAL -> comparing >= 0
            Comparation.LESS -> comparing < 0
            Comparation.LESS_OR_EQUAL -> comparing <= 0
        }
    }

    private fun compareDatetime(actual: String, target: String): Boolean {
        // Both sides go through the same parseDate. A failure on either side is logged and thrown
        // rather than treated as a mismatch.
        val actualDate = actual.parseDate() ?: throw IllegalArgumentException("Invalid actual date: $actual. Rules processing interrupted")
            .also {
                AppLogger.debug(it.message!!)
            }
        val targetDate = target.parseDate() ?: throw IllegalArgumentException("Invalid target format: $target. Rules processing interrupted")
            .also {
                AppLogger.debug("Invalid target date format: $target. Rules processing interrupted")
            }
        // Date.compareTo orders chronologically, so GREATER means the stored date is later than
        // the target.
        val compareResult = actualDate.compareTo(targetDate)
        return when (comparation) {
            Comparation.EQUAL -> compareResult == 0
            Comparation.NOT_EQUAL -> compareResult != 0
            Comparation.GREATER -> compareResult > 0
            Comparation.GREATER_OR_EQUAL -> compareResult >= 0
            Comparation.LESS -> compareResult < 0
            Comparation.LESS_OR_EQUAL -> compareResult <= 0
        }
    }

    @VisibleForTesting
    fun actualValue(context: RuleContext): String? {
        return context.storage.getUserProperty(key)
    }

    override fun isValid(context: RuleContext): Boolean {
        val actual = actualValue(context)
        // A missing property returns false before logging, so absent values leave no log line and
        // never reach the comparers.
        if (actual === null) return false
        logRule(type, "actual: $actual, required: $value, comparation: $comparation", context.campaign?.id)
        return when (valueType) {
            ValueType.STRING -> compareStrings(actual, value)
            ValueType.INTEGER -> compareIntegers(actual, value)
            ValueType.DATETIME -> compareDatetime(actual, value)
        }
    }
}
