package com.brivirel.android.utils

import android.content.Context
import android.os.Build
import android.view.Display
import android.view.WindowManager.LayoutParams
import androidx.core.hardware.display.DisplayManagerCompat
import timber.log.Timber

/**
 * Returns a context bound to the default display, or the receiver itself
 * when the display is unavailable or the context can't be created.
 */
internal fun Context.getDisplayContext(): Context {
    var resolved: Context
    try {
        // If there is no default display, the receiver is returned at once and the window-context
        // step is skipped.
        resolved = DisplayManagerCompat.getInstance(this).getDisplay(Display.DEFAULT_DISPLAY)
            ?.let(this::createDisplayContext)
            ?: return this
        // Since Android 11 the display context is turned into an overlay window context
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // createWindowContext exists only from API 30, hence the SDK check.
            resolved = resolved.createWindowContext(
                LayoutParams.TYPE_APPLICATION_OVERLAY, null
            )
        }
    } catch (e: Exception) {
        // Any failure falls back to the receiver, so the caller always gets a context.
        Timber.d("Error during display context loading, ${e.message}")
        resolved = this
    }
    return resolved
}
