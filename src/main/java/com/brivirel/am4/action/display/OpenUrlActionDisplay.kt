/*
 * Opens the action's url by first offering it to the session's event core handlers and, if none
 * takes it, by starting an ACTION_VIEW intent from the given activity. presentIn uses the action
 * activity and then schedules its finish; show uses the current resumed activity and does nothing
 * without one. An impression is logged only when one of the two routes succeeds.
 */
package com.brivirel.am4.action.display

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.brivirel.am4.SessionManager
import com.brivirel.am4.action.ActionInfo
import com.brivirel.am4.action.ActionInfoFactory
import com.brivirel.am4.action.ActionProcessor
import com.brivirel.am4.action.InAppActionActivity
import com.brivirel.am4.core.model.OpenUrlAction
import com.brivirel.am4.core.model.rule.RuleContext
import com.brivirel.am4.util.AppLogger
import com.brivirel.android.sessiontracker.SessionTracker

internal class OpenUrlActionDisplay(
    override val action: OpenUrlAction,
    private val processor: ActionProcessor
) : ActionDisplay<OpenUrlAction>, DisplayMarker {

    override suspend fun execute(context: RuleContext) = super.execute(context)

    override fun presentIn(activity: InAppActionActivity) {
        openUrl(activity)
        activity.scheduleFinish()
    }

    override fun logImpression(context: RuleContext, params: Map<String, String>?) {
        super.logImpression(context, params)
    }

    private fun openUrl(activity: Activity) {
        val actionInfo = ActionInfoFactory.fromRuleContext(processor.ruleContext)
        var success = SessionManager.eventCore.handle(action.url, actionInfo)
        if (!success) {
            AppLogger.debug("Deep link ${action.url} did not handle by deep link listeners - \n                try to open this url by system".trimMargin())
            try {
                // startActivity throws when no app can take the intent, for example
                // ActivityNotFoundException; this is caught and the impression is skipped.
                activity.startActivity(buildViewIntent(action.url, actionInfo))
                success = true
            } catch (e: Exception) {
                AppLogger.error("Unable to run url ${action.url}", e)
                success = false
            }
        }
        if (success) logImpression(processor.ruleContext)
    }

    private fun buildViewIntent(url: String, info: ActionInfo): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // The same ActionInfo given to the handlers is attached to the intent through its own
        // addToIntent.
        info.addToIntent(intent)
        return intent
    }

    override fun show() {
        val activity = SessionTracker.getInstance().currentActivity
        if (activity == null) {
            AppLogger.debug("No resumed activity found for openurl action")
            return
        }
        openUrl(activity)
    }
}
