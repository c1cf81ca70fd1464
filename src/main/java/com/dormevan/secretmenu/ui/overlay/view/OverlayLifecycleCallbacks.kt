/*
 * Application-wide callbacks that put the invisible overlay into every started activity except
 * SecretMenuActivity, and remove it when an activity is destroyed. Each add passes the shared
 * GlobalTouchListener and floating button state, so touches from any activity reach that one
 * listener. Removal waits for destruction, so on a restart addOverlay finds and reuses the
 * existing view.
 */
package com.dormevan.secretmenu.ui.overlay.view

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.dormevan.secretmenu.ui.SecretMenuActivity
import com.dormevan.secretmenu.ui.overlay.view.extensions.OverlayViews
import kotlinx.coroutines.flow.StateFlow

/**
 * Utility for adding an overlay to all opened Activities.
 */
internal class OverlayLifecycleCallbacks(
        private val globalTouchListener: GlobalTouchListener,
        private val floatingButtonState: StateFlow<FloatingButtonState>
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityStarted(activity: Activity) {
        // SecretMenuActivity is skipped so the menu screen itself gets no overlay.
        if (activity !is SecretMenuActivity) {
            OverlayViews.addOverlay(activity, globalTouchListener, floatingButtonState)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // do nothing
    }

    override fun onActivityResumed(activity: Activity) {
        // do nothing
    }

    override fun onActivityPaused(activity: Activity) {
        // do nothing
    }

    override fun onActivityStopped(activity: Activity) {
        // do nothing
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // do nothing
    }

    override fun onActivityDestroyed(activity: Activity) {
        // This also runs for SecretMenuActivity, where removeOverlay finds no view and does
        // nothing.
        OverlayViews.removeOverlay(activity)
    }
}
