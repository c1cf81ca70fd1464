/*
 * Fallback display for an action of no known type: presentIn only logs and schedules the
 * activity's finish, and show is left to the interface's default.
 */
package com.brivirel.am4.action.display

import com.brivirel.am4.action.ActionProcessor
import com.brivirel.am4.action.InAppActionActivity
import com.brivirel.am4.core.model.Action
import com.brivirel.am4.core.model.rule.RuleContext
import com.brivirel.am4.util.AppLogger

internal class UnknownActionDisplay(
    override val action: Action,
    private val processor: ActionProcessor,
) : ActionDisplay<Action> {

    override suspend fun execute(context: RuleContext) {
        super.execute(context)
    }

    override fun presentIn(activity: InAppActionActivity) {
        AppLogger.debug("Unknown action type - empty display activated")
        // Finishing here keeps the action activity from staying open with nothing in it; no
        // impression is logged.
        activity.scheduleFinish()
    }

    override fun logImpression(context: RuleContext, params: Map<String, String>?) {
        super.logImpression(context, params)
    }

    override fun show() {
        super.show()
    }
}
