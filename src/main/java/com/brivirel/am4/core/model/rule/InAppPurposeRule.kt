package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.brivirel.am4.core.Am4Core
import com.google.gson.Gson

/**
 * Checks [purpose] against the in-app purposes stored by ListStorage: EQUAL passes when the user
 * has it, NOT_EQUAL when not.
 */
@Keep
internal class InAppPurposeRule(
    override val type: RuleType,
    val comparation: Comparation,
    val purpose: String
) : Rule() {
    override fun isValid(context: RuleContext): Boolean {
        val purposes = context.storage.getUserProperty(Am4Core.listKey())
            ?.let { Gson().fromJson(it, Array<String>::class.java)?.toList() }
            .orEmpty()
        logRule(type, "actual: $purposes, required: $purpose, comparation: $comparation", context.campaign?.id)
        return when (comparation) {
            Comparation.EQUAL -> purpose in purposes
            Comparation.NOT_EQUAL -> purpose !in purposes
            else -> throw IllegalArgumentException("Unexpected comparation type: ${comparation.name}")
        }
    }
}
