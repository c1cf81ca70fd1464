/*
 * Forwards resume and pause events of the app's own activities to every non-null network wrapper
 * through ecex and ignores all other lifecycle callbacks. An activity counts as the app's own when
 * its class is listed in appActivities or its class name starts with the application's package
 * name.
 */
package com.brivirel.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle

class OptimizerLifecycleProcessor(
    val application: Application,
    private val networkWrappers: List<OptimizerNetworkWrapper?>,
    val appActivities: Set<Class<out Activity>>
) : Application.ActivityLifecycleCallbacks {

    /**
     * Runs on every resume and pause, and logs each result at error level whether or not it
     * matches.
     */
    private fun isAppActivity(activity: Activity): Boolean {
        val isAppActivity =
            appActivities.contains(activity.javaClass) || activity.javaClass.name.startsWith(
                application.packageName
            )
        AppLogger.e(
            "OptimizerLifecycleProcessor",
            "Check is ${activity.javaClass.name} app activity. Result: $isAppActivity"
        )
        return isAppActivity
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        if (isAppActivity(activity)) {
            // The safe call skips null entries in networkWrappers, so a missing wrapper does not
            // stop the others.
            networkWrappers.forEach { it?.ecex("activityResumed", activity) }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (isAppActivity(activity)) {
            networkWrappers.forEach { it?.ecex("activityPaused", activity) }
        }
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

}
