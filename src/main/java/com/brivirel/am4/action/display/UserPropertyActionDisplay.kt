/*
 * Sets a user property from the action's key and value through SessionManager and logs an
 * impression; presentIn does the same and then schedules the activity's finish.
 */
package com.brivirel.am4.action.display

import com.brivirel.am4.SessionManager
import com.brivirel.am4.action.ActionProcessor
import com.brivirel.am4.action.InAppActionActivity
import com.brivirel.am4.core.model.UserPropertyAction
import com.brivirel.am4.core.model.rule.RuleContext

internal class UserPropertyActionDisplay(
    override val action: UserPropertyAction,
    private val processor: ActionProcessor
) : ActionDisplay<UserPropertyAction>, DisplayMarker {

    override suspend fun execute(context: RuleContext) {
        super.execute(context)
    }

    override fun show() {
        val key = action.key
        val value = action.value
        // Both key and value must be present; if either is null no property is set, yet the
        // impression is still logged.
        if (key != null && value != null) {
            SessionManager.setUserProperty(key, value)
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
