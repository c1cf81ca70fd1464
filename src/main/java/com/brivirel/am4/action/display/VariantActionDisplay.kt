package com.brivirel.am4.action.display

import com.brivirel.am4.SessionManager
import com.brivirel.am4.action.ActionProcessor
import com.brivirel.am4.action.InAppActionActivity
import com.brivirel.am4.core.model.VariantAction
import com.brivirel.am4.event.ActionVariantEvent

/**
 * Virtual action that points to the variation of one of the actions inside group.
 * It shows no UI: presenting it only sends the variant event and logs an impression.
 */
internal class VariantActionDisplay(
    override val action: VariantAction,
    private val processor: ActionProcessor
) : ActionDisplay<VariantAction>, DisplayMarker {
    override fun presentIn(activity: InAppActionActivity) {
        // Nothing is drawn, so the host activity is scheduled to finish as soon as the events are
        // sent.
        show()
        activity.scheduleFinish()
    }

    override fun show() {
        val configId = processor.ruleContext.config?.id
        val campaignId = processor.ruleContext.campaign?.id
        val actionGroupId = processor.ruleContext.actionGroup?.id

        // The variant event needs all three ids and is skipped otherwise. logImpression still runs
        // and only logs a debug line in that case.
        if (configId != null && actionGroupId != null && campaignId != null) {
            SessionManager.sendEvent(ActionVariantEvent(action.variant, configId, campaignId, actionGroupId))
        }

        logImpression(processor.ruleContext)
    }
}
