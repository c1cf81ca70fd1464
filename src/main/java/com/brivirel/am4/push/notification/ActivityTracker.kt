package com.brivirel.am4.push.notification

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.brivirel.am4.push.PushHelper

/**
 * Watches activity starts: an activity opened from an am4 push (extras source "am4g") has its
 * launch extras tracked once, then its intent is marked processed.
 */
internal class ActivityTracker(private val application: Application) : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = track(activity)

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) = track(activity)

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit

    private fun track(activity: Activity) {
        val extras = activity.intent?.extras ?: return
        if (PushExtras.getSource(extras) != "am4g" || PushExtras.isProcessed(extras)) return
        PushHelper.handleLaunchExtras(extras, PushExtras.isSessionSource(extras))
        PushExtras.markIntentProcessed(activity)
    }
}
