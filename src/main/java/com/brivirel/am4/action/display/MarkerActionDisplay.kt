/*
 * Sends a marker event for the action's marker value and logs an impression; presentIn does the
 * same and then schedules the activity's finish.
 */
package com.brivirel.am4.action.display

import com.brivirel.am4.SessionManager
import com.brivirel.am4.action.ActionProcessor
import com.brivirel.am4.action.InAppActionActivity
import com.brivirel.am4.core.model.MarkerAction
import com.brivirel.am4.core.model.rule.RuleContext
import com.brivirel.am4.event.MarkerEvent

internal class MarkerActionDisplay(
    override val action: MarkerAction,
    private val processor: ActionProcessor
) : ActionDisplay<MarkerAction>, DisplayMarker {

    override suspend fun execute(context: RuleContext) = super.execute(context)

    override fun presentIn(activity: InAppActionActivity) {
        show()
        activity.scheduleFinish()
    }

    override fun logImpression(context: RuleContext, params: Map<String, String>?) {
        super.logImpression(context, params)
    }

    override fun show() {
        // A null marker sends no event, but the impression below is still logged.
        action.marker?.let {
            SessionManager.sendEvent(MarkerEvent(it))
        }
        logImpression(processor.ruleContext)
    }
}
