/*
 * Defines how an action is prepared, shown and counted. execute and show do nothing by default,
 * presentIn must be supplied, and logImpression reports a display both to the session and as a
 * marketing event.
 */
package com.brivirel.am4.action.display

import com.brivirel.am4.SessionManager
import com.brivirel.am4.action.ActionInfoFactory
import com.brivirel.am4.action.InAppActionActivity
import com.brivirel.am4.bigfoot.BigfootMarketing
import com.brivirel.am4.core.model.Action
import com.brivirel.am4.core.model.rule.RuleContext
import com.brivirel.am4.event.ActionEvent
import com.brivirel.am4.util.AppLogger
import java.util.Locale

interface ActionDisplay<T : Action> {
    /**
     * Prepare to show action (check action [Rule]s).
     */
    suspend fun execute(context: RuleContext) {
    }

    fun show() {
        //DO NOTHING BY DEFAULT
    }

    fun presentIn(activity: InAppActionActivity)

    /**
     * Logs only when the config, campaign and action group ids are all present; otherwise it
     * writes a debug line and sends nothing. A null extraEventParams adds no extra fields.
     */
    fun logImpression(context: RuleContext, extraEventParams: Map<String, String>? = emptyMap()) {
        val configId = context.config?.id
        val campaignId = context.campaign?.id
        val actionGroupId = context.actionGroup?.id

        if (configId != null && campaignId != null && actionGroupId != null) {
            val event = ActionEvent(action, configId, campaignId, actionGroupId, context.spot.name)

            extraEventParams?.forEach {
                event.attach(it.key, it.value)
            }

            // The session event is sent first. The marketing event is then named after the action
            // type, lowercased with Locale.ENGLISH so the name does not depend on the device
            // locale, for example FOO_BAR becomes foo_bar.
            SessionManager.sendEvent(event)

            //Send simple 'action displayed' event to Bigfoot
            BigfootMarketing
                .sendMarketingEvent(
                    action.type.name.lowercase(Locale.ENGLISH),
                    ActionInfoFactory.fromRuleContext(context).toEventParams()
                )
        } else {
            AppLogger.debug("Unable to log impression - invalid context")
        }
    }

    val action: T
}
