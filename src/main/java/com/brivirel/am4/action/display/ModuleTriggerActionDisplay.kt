/*
 * Dispatches the action's url to TriggerDispatcher, with event params built from the rule context,
 * and then logs an impression. show and presentIn share triggerModule, and presentIn only adds the
 * scheduled finish of the activity.
 */
package com.brivirel.am4.action.display

import com.brivirel.am4.action.ActionInfoFactory
import com.brivirel.am4.action.ActionProcessor
import com.brivirel.am4.action.InAppActionActivity
import com.brivirel.am4.core.model.ModuleTriggerAction
import com.brivirel.am4.core.model.rule.RuleContext
import com.brivirel.android.trigger.TriggerDispatcher

internal class ModuleTriggerActionDisplay(
    override val action: ModuleTriggerAction,
    private val processor: ActionProcessor
) : ActionDisplay<ModuleTriggerAction>, DisplayMarker {

    override suspend fun execute(context: RuleContext) {
        super.execute(context)
    }

    override fun show() {
        triggerModule()
    }

    override fun presentIn(activity: InAppActionActivity) {
        triggerModule()
        activity.scheduleFinish()
    }

    private fun triggerModule() {
        val params = ActionInfoFactory
            .fromRuleContext(processor.ruleContext)
            .toEventParams()
        // The impression is logged right after dispatch, with no result from the dispatcher to
        // decide on.
        TriggerDispatcher.dispatch(action.url, params)
        logImpression(processor.ruleContext)
    }

    override fun logImpression(context: RuleContext, params: Map<String, String>?) {
        super.logImpression(context, params)
    }
}
