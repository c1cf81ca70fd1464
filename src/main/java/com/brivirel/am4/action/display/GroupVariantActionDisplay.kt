package com.brivirel.am4.action.display

import com.brivirel.am4.SessionManager
import com.brivirel.am4.action.ActionProcessor
import com.brivirel.am4.action.InAppActionActivity
import com.brivirel.am4.core.model.GroupVariantAction
import com.brivirel.am4.event.GroupVariantEvent

/**
 * Virtual action that points to the variation of one of the rules inside group.
 * It shows no UI: presenting it only sends the variant event and logs an impression.
 */
internal class GroupVariantActionDisplay(
    override val action: GroupVariantAction,
    private val processor: ActionProcessor
) : ActionDisplay<GroupVariantAction>, DisplayMarker {
    override fun presentIn(activity: InAppActionActivity) {
        show()
        // No UI is shown, so the host activity is scheduled to finish right after the events.
        activity.scheduleFinish()
    }

    override fun show() {
        val configId = processor.ruleContext.config?.id

        // Only the config id is needed here. logImpression runs regardless and still needs
        // campaign and group ids.
        if (configId != null) {
            SessionManager.sendEvent(GroupVariantEvent(action.variant, configId))
        }

        logImpression(processor.ruleContext)
    }
}
