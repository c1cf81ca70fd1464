/*
 * Turns one Action into a type-specific ActionDisplay, runs it against the rule context and then
 * gets it on screen. startDisplay must run first, because launchOrShow, showDisplay and the
 * hosting activity all read the display it stores. launchOrShow then reloads an
 * InAppActionActivity already in front, starts a new one that looks up the session's active
 * processor itself, or shows the display directly and ends the session's action. Inner actions and
 * dismissal both go through SessionManager.currentSession, so both are dropped when no session is
 * current.
 */
package com.brivirel.am4.action

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.brivirel.am4.SessionManager
import com.brivirel.am4.action.display.ActionDisplay
import com.brivirel.am4.action.display.AlertActionDisplay
import com.brivirel.am4.action.display.DisplayMarker
import com.brivirel.am4.action.display.GroupVariantActionDisplay
import com.brivirel.am4.action.display.InterstitialActionDisplay
import com.brivirel.am4.action.display.LogEventActionDisplay
import com.brivirel.am4.action.display.MarkerActionDisplay
import com.brivirel.am4.action.display.ModuleTriggerActionDisplay
import com.brivirel.am4.action.display.OpenUrlActionDisplay
import com.brivirel.am4.action.display.RateReviewActionDisplay
import com.brivirel.am4.action.display.SpotActionDisplay
import com.brivirel.am4.action.display.SubScreenActionDisplay
import com.brivirel.am4.action.display.TargetingVariantActionDisplay
import com.brivirel.am4.action.display.UnknownActionDisplay
import com.brivirel.am4.action.display.UserPropertyActionDisplay
import com.brivirel.am4.action.display.VariantActionDisplay
import com.brivirel.am4.action.display.web.WebViewActionDisplay
import com.brivirel.am4.core.local.LocalSessionManager
import com.brivirel.am4.core.model.Action
import com.brivirel.am4.core.model.ActionType
import com.brivirel.am4.core.model.AlertAction
import com.brivirel.am4.core.model.GroupVariantAction
import com.brivirel.am4.core.model.InterstitialAction
import com.brivirel.am4.core.model.LogEventAction
import com.brivirel.am4.core.model.MarkerAction
import com.brivirel.am4.core.model.ModuleTriggerAction
import com.brivirel.am4.core.model.OpenUrlAction
import com.brivirel.am4.core.model.RateReviewAction
import com.brivirel.am4.core.model.SpotAction
import com.brivirel.am4.core.model.SubScreenAction
import com.brivirel.am4.core.model.TargetingVariantAction
import com.brivirel.am4.core.model.UserPropertyAction
import com.brivirel.am4.core.model.VariantAction
import com.brivirel.am4.core.model.WebViewAction
import com.brivirel.am4.core.model.rule.RuleContext
import com.brivirel.am4.util.AppLogger
import com.brivirel.android.sessiontracker.SessionTracker

/**
 * Handles action execution and action display
 * Supports enqueuing of inner actions
 */
internal class ActionProcessor(
    private val localManager: LocalSessionManager,
    val action: Action,
    var ruleContext: RuleContext
) {

    /**
     * Bound to the main looper, so activity reloads requested from a background thread in
     * launchOrShow run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Null until startDisplay assigns it; the setter is private, so only startDisplay and the
     * copying constructor change it.
     */
    var display: ActionDisplay<out Action>? = null
        private set

    /**
     * Builds a processor for the same action under another LocalSessionManager, with the rule
     * context rebuilt through copy and the display already created by the given processor reused.
     */
    constructor(
        localSessionManager: LocalSessionManager,
        processor: ActionProcessor
    ) : this(
        localSessionManager,
        processor.action,
        processor.ruleContext.copy(localSessionManager)
    ) {
        display = processor.display
    }

    /**
     * Notifies session that action display was dismissed.
     */
    fun finishSession() {
        // Does nothing when no session is current.
        SessionManager.currentSession?.let { session ->
            session.actionDismissed()
        }
    }

    /**
     * Creates the display matching the action type and executes it with the rule context.
     */
    suspend fun startDisplay() {
        // Each ActionType maps to its own display class, and the action is cast to the matching
        // model type, so an action whose type and class disagree throws ClassCastException here;
        // any other type gets UnknownActionDisplay.
        display = when (action.type) {
            ActionType.ALERT -> AlertActionDisplay(action as AlertAction, this)
            ActionType.RATE_REVIEW ->
                RateReviewActionDisplay(action as RateReviewAction, this)
            ActionType.OPEN_URL -> OpenUrlActionDisplay(action as OpenUrlAction, this)
            ActionType.SUB_SCREEN -> SubScreenActionDisplay(action as SubScreenAction, this)
            ActionType.INTERSTITIAL -> InterstitialActionDisplay(action as InterstitialAction, this)
            ActionType.USER_PROPERTY ->
                UserPropertyActionDisplay(action as UserPropertyAction, this)
            ActionType.SPOT -> SpotActionDisplay(action as SpotAction, this)
            ActionType.MARKER -> MarkerActionDisplay(action as MarkerAction, this)
            ActionType.LOG_EVENT -> LogEventActionDisplay(action as LogEventAction, this)
            ActionType.GROUP_VARIANT ->
                GroupVariantActionDisplay(action as GroupVariantAction, this)
            ActionType.TARGETING_VARIANT ->
                TargetingVariantActionDisplay(action as TargetingVariantAction, this)
            ActionType.ACTION_VARIANT -> VariantActionDisplay(action as VariantAction, this)
            ActionType.WEB_VIEW -> WebViewActionDisplay(action as WebViewAction, this)
            ActionType.MODULE_TRIGGER ->
                ModuleTriggerActionDisplay(action as ModuleTriggerAction, this)
            else -> UnknownActionDisplay(action, this)
        }
        // The when always yields a display, so this non-null assertion cannot fail.
        display!!.execute(ruleContext)
    }

    /**
     * Enqueues inner actions.
     * @param actions inner actions
     */
    fun enqueueActions(actions: List<Action>) {
        SessionManager.currentSession?.handleInnerActions(actions, this)
    }

    /**
     * Reloads a running [InAppActionActivity], starts a new one, or shows the
     * action display silently when no activity can host it.
     */
    fun launchOrShow() {
        // Branches are checked in order: an action activity already on top wins, then marker
        // displays, then any other foreground activity, and finally no activity at all.
        val currentActivity = SessionTracker.getInstance().currentActivity
        if (currentActivity is InAppActionActivity) {
            // change and show it
            if (Thread.currentThread() != Looper.getMainLooper().thread) {
                handler.post { reloadActivity(currentActivity) }
            } else {
                currentActivity.reloadAction()
            }
        } else if (display is DisplayMarker) {
            showDisplay()
            finishSession()
        } else {
            // try to display as an activity
            if (currentActivity != null) {
                // start action activity
                currentActivity.startActivity(Intent(
                    currentActivity,
                    InAppActionActivity::class.java
                ))
            } else {
                // no choice, display silently
                showDisplay()
                // Dismissal is reported straight away because no InAppActionActivity exists whose
                // onDestroy would report it later.
                finishSession()
            }
        }
    }

    /**
     * Shows the display outside any activity; a null display is skipped, and an exception is
     * logged with the action type instead of propagating, so launchOrShow still goes on to
     * finishSession.
     */
    private fun showDisplay() {
        try {
            display?.show()
        } catch (e: Exception) {
            val displayName = display?.action?.type ?: ""
            AppLogger.error("Error occurred during silent action showing: type = $displayName")
        }
    }

    companion object {
        /**
         * Casts back to InAppActionActivity; launchOrShow posts this only after an is-check on the
         * same activity, so the cast holds.
         */
        private fun reloadActivity(activity: Activity) {
            (activity as InAppActionActivity).reloadAction()
        }
    }
}
