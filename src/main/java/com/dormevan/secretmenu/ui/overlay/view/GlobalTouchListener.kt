package com.dormevan.secretmenu.ui.overlay.view

import android.app.Application
import android.view.MotionEvent
import com.dormevan.secretmenu.ui.overlay.TouchManager
import kotlinx.coroutines.flow.StateFlow

@Suppress("DEPRECATION")
/**
 * Utility for adding an overlay to all opened Activities.
 */
internal class GlobalTouchListener(
    private val touchManager: TouchManager,
    private val floatingButtonState: StateFlow<FloatingButtonState>
) : InvisibleOverlayView.TouchListener {
    /**
     * Registers an Activity lifecycle callback to automatically
     * manage invisible overlay views.
     *
     * This method must be called if a touch listener should be
     * attached to all Activities.
     */
    fun register(application: Application) {
        // Only starts after this registration are seen. An activity that is already started gets
        // no overlay until it starts again.
        application.registerActivityLifecycleCallbacks(
            OverlayLifecycleCallbacks(this, floatingButtonState)
        )
    }

    /**
     * One instance serves every activity, so touches from all of them feed the same touchManager.
     */
    override fun onTouch(event: MotionEvent): Boolean {
        touchManager.onTouchEvent(event)
        return true
    }
}
