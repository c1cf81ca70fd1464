/*
 * Shows an interstitial ad through the session's interstitial manager instead of a UI of its own.
 * Both entry points, presentIn from the action activity and show from the current activity, end in
 * showInterstitial. That method sets SessionManager.isEnabled to false and picks show or load by
 * the action's interstitial type. InterstitialCallback carries the outcome back: failure or
 * dismissal sets the flag back to true, and only dismissal logs the impression.
 */
package com.brivirel.am4.action.display

import com.brivirel.am4.SessionManager
import com.brivirel.am4.action.ActionInfoFactory
import com.brivirel.am4.action.ActionProcessor
import com.brivirel.am4.action.InAppActionActivity
import com.brivirel.am4.core.model.InterstitialAction
import com.brivirel.am4.core.model.InterstitialType
import com.brivirel.am4.core.model.rule.RuleContext
import com.brivirel.am4.util.AppLogger
import com.brivirel.android.interstitial.InterstitialListener
import com.brivirel.android.interstitial.InterstitialManager
import com.brivirel.android.sessiontracker.SessionTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class InterstitialActionDisplay(
    override val action: InterstitialAction,
    private val processor: ActionProcessor
) : ActionDisplay<InterstitialAction>, DisplayMarker {

    /**
     * The Main dispatcher makes show run its checks and the manager calls on the main thread;
     * SupervisorJob keeps one failed launch from cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    override suspend fun execute(context: RuleContext) {
        super.execute(context)
    }

    override fun presentIn(activity: InAppActionActivity) {
        val api = SessionManager.interstitialManager
        if (api == null) {
            AppLogger.error(
                "Trying to process interstitial action without InterstitialApi",
                IllegalStateException("No interstitial api available")
            )
            // Without a manager the activity is still finished, so it is not left open with
            // nothing to show.
            activity.scheduleFinish()
            return
        }
        // Finish is scheduled before the ad is requested, so the activity is released whether the
        // interstitial later shows, fails or never reports back.
        activity.scheduleFinish()
        showInterstitial(api)
    }

    override fun logImpression(context: RuleContext, params: Map<String, String>?) {
        super.logImpression(context, params)
    }

    fun showInterstitial(api: InterstitialManager) {
        // The flag stays false until the callback reports failure or dismissal; loaded, shown and
        // clicked leave it false.
        SessionManager.isEnabled = false
        val adInfo = ActionInfoFactory
            .fromRuleContext(processor.ruleContext)
            .toEventParams()
        // CACHED calls showInterstitial and INSTANT calls loadInterstitial, each with the event
        // params built from the rule context and a new callback; any other type requests nothing
        // and restores the flag at once.
        when (action.interstitialType) {
            InterstitialType.CACHED -> api.showInterstitial(adInfo, InterstitialCallback(this))
            InterstitialType.INSTANT -> api.loadInterstitial(adInfo, InterstitialCallback(this))
            else -> SessionManager.isEnabled = true
        }
    }

    override fun show() {
        scope.launch {
            val activity = SessionTracker.getInstance().currentActivity
            // The activity is only checked for presence; without one nothing is requested and the
            // flag is left untouched.
            if (activity == null) return@launch
            val api = SessionManager.interstitialManager
            if (api == null) {
                AppLogger.error(
                    "Trying to process interstitial action without InterstitialApi",
                    IllegalStateException("No interstitial api available")
                )
                return@launch
            }
            showInterstitial(api)
        }
    }

    internal class InterstitialCallback(
        private val display: InterstitialActionDisplay,
    ) : InterstitialListener {

        override fun onInterstitialLoaded() {
            AppLogger.debug("Interstitial loaded")
        }

        override fun onInterstitialFailed(e: Throwable) {
            AppLogger.error("Interstitial failed", e)
            SessionManager.isEnabled = true
        }

        override fun onInterstitialShown() {
            AppLogger.debug("Interstitial shown")
        }

        override fun onInterstitialClicked() {
            AppLogger.debug("Interstitial clicked")
        }

        override fun onInterstitialDismissed() {
            AppLogger.debug("Interstitial shown")
            SessionManager.isEnabled = true
            display.logImpression(display.processor.ruleContext)
        }
    }
}
