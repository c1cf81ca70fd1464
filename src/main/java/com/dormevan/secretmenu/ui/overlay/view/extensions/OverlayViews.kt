/*
 * Adds and removes the full-screen InvisibleOverlayView that lets a touch listener see an
 * activity's touches. addOverlay looks the view up by id in the decor view and inflates and
 * attaches a new one only when none is found, so repeated calls keep a single overlay.
 * removeOverlay detaches the view found by that id, then releases it.
 */
package com.dormevan.secretmenu.ui.overlay.view.extensions

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dormevan.secretmenu.SecretMenuId
import com.dormevan.secretmenu.SecretMenuLayout
import com.dormevan.secretmenu.ui.overlay.view.FloatingButtonState
import com.dormevan.secretmenu.ui.overlay.view.InvisibleOverlayView
import kotlinx.coroutines.flow.StateFlow

/**
 * Internal utility functions for managing the invisible overlay view.
 */
@Suppress("DEPRECATION")
internal object OverlayViews {
    /**
     * Adds an invisible overlay to the given activity, reusing an existing one if present.
     */
    fun addOverlay(
        activity: Activity,
        touchListener: InvisibleOverlayView.TouchListener,
        floatingButtonState: StateFlow<FloatingButtonState>
    ) {
        // MATCH_PARENT both ways lets the overlay cover the whole content area and receive touches
        // anywhere.
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // Inflating with a null root leaves the view unattached until addContentView adds it; the
        // cast throws if the layout root is not an InvisibleOverlayView.
        val invisibleOverlayView = activity.window.decorView
            .findViewById<InvisibleOverlayView?>(SecretMenuId.secret_menu_invisible_overlay)
            ?: activity.layoutInflater
                .inflate(SecretMenuLayout.secret_menu_invisible_overlay, null)
                .also { activity.addContentView(it, layoutParams) } as InvisibleOverlayView

        // Runs for new and reused views alike, so a later call replaces the earlier listener and
        // state.
        invisibleOverlayView.setTouchListener(touchListener)
        invisibleOverlayView.setUpFloatingButton(floatingButtonState)
    }

    /**
     * Removes the invisible overlay from the given activity.
     */
    fun removeOverlay(activity: Activity) {
        val invisibleOverlayView: InvisibleOverlayView? = activity.window.decorView
            .findViewById(SecretMenuId.secret_menu_invisible_overlay)

        (invisibleOverlayView?.parent as? ViewGroup)?.removeView(invisibleOverlayView)
        // With no overlay present, the null-safe calls skip both detaching and releasing.
        invisibleOverlayView?.release()
    }
}
