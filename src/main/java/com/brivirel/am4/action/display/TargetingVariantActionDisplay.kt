/*
 * Reports the action's variant together with the config and campaign ids from the rule context as
 * a TargetingVariantEvent, then logs an impression; presentIn does the same and schedules the
 * activity's finish.
 */
package com.brivirel.am4.action.display

import com.brivirel.am4.SessionManager
import com.brivirel.am4.action.ActionProcessor
import com.brivirel.am4.action.InAppActionActivity
import com.brivirel.am4.core.model.TargetingVariantAction
import com.brivirel.am4.core.model.rule.RuleContext
import com.brivirel.am4.event.TargetingVariantEvent

internal class TargetingVariantActionDisplay(
    override val action: TargetingVariantAction,
    private val processor: ActionProcessor
) : ActionDisplay<TargetingVariantAction>, DisplayMarker {

    override suspend fun execute(context: RuleContext) {
        super.execute(context)
    }

    override fun show() {
        val config = processor.ruleContext.config
        val campaign = processor.ruleContext.campaign

        // The event needs both ids, so a missing config or campaign skips it, while the impression
        // is still logged.
        if (config != null && campaign != null) {
            SessionManager.sendEvent(TargetingVariantEvent(action.variant, config.id, campaign.id))
        }

        logImpression(processor.ruleContext)
    }

    override fun presentIn(activity: InAppActionActivity) {
        show()
        activity.scheduleFinish()
    }

    override fun logImpression(context: RuleContext, params: Map<String, String>?) {
        super.logImpression(context, params)
    }
}
