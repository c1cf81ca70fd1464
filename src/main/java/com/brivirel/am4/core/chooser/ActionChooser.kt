/*
 * Turns the action variant chosen by the preceding chooser into the actions to run, keeping only
 * those whose rule holds and which can be executed in the current context.
 */
package com.brivirel.am4.core.chooser

import com.brivirel.am4.core.model.Action
import com.brivirel.am4.core.model.ActionVariant
import com.brivirel.am4.core.model.rule.RuleContext
import com.brivirel.am4.util.AppLogger

internal class ActionChooser : WeightedChooser<List<Action>, ActionVariant, RuleContext>() {

    override fun select(context: RuleContext): List<Action>? {
        return next?.select(context)?.let { variant ->
            AppLogger.debug("Actions selecting")
            return variant.actions
                .filter { it.rule.isCorrect(context) }
                .filter { it.canBeExecuted(context) }
                .also {
                    AppLogger.debug("Actions processed, size = ${it.size}")
                }
        }.also {
            // Without a variant the result becomes an empty list rather than null.
            if (it == null) AppLogger.debug("No action variant selected")
        } ?: emptyList()
    }

}
