/*
 * Navigates to a Navigation-component destination inside an already running activity instead of
 * starting a new one. launch first tries the tracked top activity, then scans every tracked
 * activity for one hosting a NavHostFragment. start builds the argument bundle and navigates.
 * Lookup exceptions are swallowed and navigation failures are logged, so neither propagates.
 */
package com.brivirel.sos.variant

import android.app.Activity
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import com.brivirel.am4.action.ActionInfo
import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.sos.SosLogger

/**
 * Creates a [ScreenVariant] that navigates with Navigation component to given destination
 *
 * @param destination navigation destination ID
 */
open class NavigationScreenVariant(@IdRes val destination: Int) : ScreenVariant() {

    /**
     * Returns the controller of the first NavHostFragment among the activity's top-level
     * fragments. Non-AppCompat activities, missing hosts and lookup exceptions all give null.
     */
    private fun findNavControllerOrNull(activity: Activity): NavController? =
        try {
            (activity as? AppCompatActivity)?.supportFragmentManager
                ?.fragments
                ?.firstOrNull { it is NavHostFragment }
                ?.findNavController()
        } catch (t: Throwable) {
            null
        }

    private fun start(
        navController: NavController,
        source: String,
        actionInfo: ActionInfo?,
        extras: Bundle?
    ) {
        try {
            // Default extras go in first, then the source and action info, then the caller extras,
            // so caller keys win on collision.
            val bundle = extras().apply {
                putString("source", source)
                actionInfo?.addToBundle(this)
                if (extras != null) {
                    putAll(extras)
                }
            }
            navController.navigate(destination, bundle)
        } catch (e: Throwable) {
            SosLogger.logException("NavigationScreenVariant launch failed", e)
        }
    }

    override fun launch(source: String, actionInfo: ActionInfo?, extras: Bundle?) {
        val ctx = SessionTracker.instance.topActivity
        if (ctx != null) {
            val navController = findNavControllerOrNull(ctx)
            if (navController != null) {
                start(navController, source, actionInfo, extras)
                return
            }
        }

        val activities = SessionTracker.instance.activityMap
            .mapNotNull { entry -> entry.value.get() as? Activity }
        val foregroundActivity =
            activities.firstOrNull { findNavControllerOrNull(it) != null }
        if (foregroundActivity == null) {
            SosLogger.logErrorMessage("No foreground activity found to launch NavigationScreenVariant")
        } else {
            // Looked up again because the filter above only tested for a controller, so this
            // second call can still return null.
            val navController = findNavControllerOrNull(foregroundActivity)
            if (navController == null) {
                SosLogger.logErrorMessage("No navigation host found to launch NavigationScreenVariant")
            } else {
                start(navController, source, actionInfo, extras)
            }
        }
    }
}
