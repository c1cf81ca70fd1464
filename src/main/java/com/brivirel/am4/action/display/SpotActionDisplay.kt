/*
 * Asks the rule context's session to trigger the action's spot directly, then logs an impression;
 * presentIn does the same and schedules the activity's finish.
 */
package com.brivirel.am4.action.display

import com.brivirel.am4.action.ActionProcessor
import com.brivirel.am4.action.InAppActionActivity
import com.brivirel.am4.core.model.SpotAction
import com.brivirel.am4.core.model.rule.RuleContext

internal class SpotActionDisplay(
    override val action: SpotAction,
    private val processor: ActionProcessor
) : ActionDisplay<SpotAction>, DisplayMarker {

    override suspend fun execute(context: RuleContext) = super.execute(context)

    override fun presentIn(activity: InAppActionActivity) {
        show()
        activity.scheduleFinish()
    }

    override fun logImpression(context: RuleContext, params: Map<String, String>?) {
        super.logImpression(context, params)
    }

    override fun show() {
        val spot = action.spot
        // A null spot or a null session triggers nothing, yet the impression below is still
        // logged.
        if (spot != null) {
            processor.ruleContext.session?.triggerDirectSpot(spot)
        }
        logImpression(processor.ruleContext)
    }
}
