/*
 * Attaches an invisible, touch-capturing overlay to one ComponentActivity and forwards each touch
 * it receives to TouchManager. attachTo adds the overlay at once if the activity is already
 * started, then registers an observer that re-adds the overlay on each start and removes it on
 * stop.
 */
package com.dormevan.secretmenu.ui.overlay.view

import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import com.dormevan.secretmenu.ui.overlay.TouchManager
import com.dormevan.secretmenu.ui.overlay.view.extensions.OverlayViews
import kotlinx.coroutines.flow.StateFlow

/**
 * Utility for adding an overlay to a single Activity.
 */
internal class ActivityTouchListener(
        private val touchManager: TouchManager,
        private val floatingButtonState: StateFlow<FloatingButtonState>
) : InvisibleOverlayView.TouchListener {

    fun attachTo(activity: ComponentActivity) {
        // Covers an activity that is already started when attached; later starts go through the
        // observer below.
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            OverlayViews.addOverlay(activity, this, floatingButtonState)
        }

        val lifecycleObserver = ActivityLifecycleObserver(
                onStart = { OverlayViews.addOverlay(activity, this, floatingButtonState) },
                onStop = { OverlayViews.removeOverlay(activity) }
        )

        activity.lifecycle.addObserver(lifecycleObserver)
    }

    override fun onTouch(event: MotionEvent): Boolean {
        touchManager.onTouchEvent(event)
        // Returning true consumes every event after TouchManager has seen it.
        return true
    }
}
