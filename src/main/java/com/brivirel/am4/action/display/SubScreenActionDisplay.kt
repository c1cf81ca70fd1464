/*
 * Offers the action's screen value, with ActionInfo from the rule context, to the session's event
 * core, and logs an impression only when a handler reports it handled. presentIn does the same and
 * then schedules the activity's finish. Unlike the url display, an unhandled screen gets no system
 * fallback.
 */
package com.brivirel.am4.action.display

import com.brivirel.am4.SessionManager
import com.brivirel.am4.action.ActionInfoFactory
import com.brivirel.am4.action.ActionProcessor
import com.brivirel.am4.action.InAppActionActivity
import com.brivirel.am4.core.model.SubScreenAction
import com.brivirel.am4.core.model.rule.RuleContext
import com.brivirel.am4.util.AppLogger

internal class SubScreenActionDisplay(
    override val action: SubScreenAction,
    private val processor: ActionProcessor
) : ActionDisplay<SubScreenAction>, DisplayMarker {

    override suspend fun execute(context: RuleContext) {
        super.execute(context)
    }

    override fun presentIn(activity: InAppActionActivity) {
        show()
        activity.scheduleFinish()
    }

    override fun logImpression(context: RuleContext, params: Map<String, String>?) {
        super.logImpression(context, params)
    }

    override fun show() {
        val info = ActionInfoFactory.fromRuleContext(processor.ruleContext)
        val result = SessionManager.eventCore.handle(action.screen, info)
        AppLogger.debug("Sub screen opening result: $result")
        // A false result leaves only the debug log above.
        if (result) logImpression(processor.ruleContext)
    }
}
