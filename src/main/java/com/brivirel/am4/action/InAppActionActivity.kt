/*
 * Host activity that takes the active ActionProcessor from SessionManager.currentSession and lets
 * its display present itself here. reloadAction clears the views and alert fragments and presents
 * whichever processor is active now, so one instance can show successive actions. Finishing is
 * posted to the decor view rather than done inline, and onDestroy reports the dismissal back to
 * the session.
 */
package com.brivirel.am4.action

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.brivirel.am4.R
import com.brivirel.am4.Session
import com.brivirel.am4.SessionManager
import com.brivirel.am4.action.alert.AlertDismissible
import com.brivirel.am4.core.model.Action
import com.brivirel.am4.util.AppLogger
import com.brivirel.android.sessiontracker.SessionTracker

class InAppActionActivity : AppCompatActivity() {

    private var actionProcessor: ActionProcessor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_action_screen)

        // Orientation is locked on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        }

        val session = SessionManager.currentSession
        actionProcessor = session?.activeAction

        // Without an active processor there is nothing to show, so the activity closes at once.
        if (actionProcessor == null) {
            AppLogger.warn("No current action found for inapp action - error state")
            finish()
        } else {
            showAction()
        }
    }

    /**
     * Back does not call super; it goes through the same posted finish as the other exits.
     */
    override fun onBackPressed() {
        scheduleFinish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        reloadAction()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reports this activity as resumed to SessionTracker again 300 ms after a configuration
        // change.
        window.decorView.postDelayed({ notifyActivityResumed(this@InAppActionActivity) }, 300)
    }

    override fun onDestroy() {
        actionProcessor?.finishSession()
        super.onDestroy()
    }

    /**
     * Only empties the root container and asks AlertDismissible fragments to dismiss themselves;
     * other fragments stay attached.
     */
    private fun removeFragments(fm: FragmentManager) {
        findViewById<ViewGroup>(R.id.root)?.removeAllViews()
        for (fragment in fm.fragments) {
            if (fragment is AlertDismissible) {
                (fragment as AlertDismissible).dismissAlert()
            }
        }
    }

    fun scheduleFinish() {
        // Posting runs finish on a later pass of the main message queue instead of inside the
        // caller.
        window.decorView.post { finishActivity(this@InAppActionActivity) }
    }

    fun processActions(actions: List<Action>) {
        // An empty list ends the activity; otherwise the actions go to the session through the
        // current processor.
        if (actions.isEmpty()) {
            scheduleFinish()
        } else {
            actionProcessor?.enqueueActions(actions)
        }
    }

    fun reloadAction() {
        removeFragments(supportFragmentManager)
        val session = SessionManager.currentSession
        actionProcessor = session?.activeAction

        if (actionProcessor == null) {
            AppLogger.warn("No current action found for inapp action - error state")
            scheduleFinish()
        } else {
            showAction()
        }
    }

    private fun showAction() {
        try {
            val display = actionProcessor?.display

            if (display != null) {
                display.presentIn(this)
            } else {
                AppLogger.error("No action display found for " + actionProcessor!!.action.type)
                scheduleFinish()
            }
        } catch (e: Exception) {
            // On failure SessionManager.isEnabled is set back to true before the activity is
            // scheduled to close.
            AppLogger.error("Error occurred during action displaying: type=" + actionProcessor!!.action.type)
            SessionManager.isEnabled = true
            scheduleFinish()
        }

    }


    override fun onPause() {
        super.onPause()
        // The exit animation is dropped only when the activity is really finishing.
        if (isFinishing) {
            overridePendingTransition(0, 0)
        }
    }

    /**
     * Only replaces the processor reference; nothing is presented until showAction runs.
     */
    internal fun loadActionFrom(session: Session) {
        actionProcessor = session.activeAction
    }

    companion object {

        private fun notifyActivityResumed(activity: InAppActionActivity) {
            SessionTracker.getInstance().onActivityResumed(activity)
        }

        private fun finishActivity(activity: InAppActionActivity) {
            activity.finish()
        }
    }
}
