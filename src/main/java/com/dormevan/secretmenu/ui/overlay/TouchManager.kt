/*
 * Tracks one multi-finger hold across a stream of MotionEvents. downSince marks when enough
 * fingers were first down together, and fired keeps onGesture to one call until the hold breaks.
 * Dropping below the finger count, or any action other than down, pointer-down, move or
 * pointer-up, resets both fields.
 */
package com.dormevan.secretmenu.ui.overlay

import android.view.MotionEvent
import com.dormevan.secretmenu.SecretMenu
import kotlin.time.Duration

/**
 * Watches the touches for the menu gesture: at least [fingersCount] fingers held down together
 * for [delay]. [onGesture] runs once per gesture.
 */
internal class TouchManager(
    private val fingersCount: Int,
    private val delay: Duration,
    private val onGesture: () -> Unit,
) {
    private var downSince: Long? = null
    private var fired = false

    fun onTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_MOVE -> {
                // Fewer fingers than required ends the hold; for example, fingersCount 3 with only
                // two pointers down resets.
                if (event.pointerCount < fingersCount) {
                    reset()
                    return
                }
                // The first qualifying event starts the clock, and later events reuse it.
                val since = downSince ?: event.eventTime.also { downSince = it }
                // Event times are in milliseconds, and no timer runs. With a delay of 2 seconds,
                // onGesture fires on the first event arriving at least 2000 ms after the start, so
                // a move or another finger must arrive by then.
                if (!fired && event.eventTime - since >= delay.inWholeMilliseconds) {
                    fired = true
                    onGesture()
                }
            }
            // pointerCount still counts the finger being lifted, hence the minus one. With
            // fingersCount 3, lifting one of four fingers keeps the hold.
            MotionEvent.ACTION_POINTER_UP -> if (event.pointerCount - 1 < fingersCount) reset()
            else -> reset()
        }
    }

    private fun reset() {
        downSince = null
        fired = false
    }

    companion object {
        /**
         * The development gesture for a debuggable app, the regular one otherwise.
         */
        fun create(gestures: SecretMenu.SecretMenuHost.Gestures, isDebuggable: Boolean, onGesture: () -> Unit) =
            if (isDebuggable) {
                // Debuggable apps use the development finger count and delay.
                TouchManager(gestures.fingersCountDevelopment, gestures.delayDevelopment, onGesture)
            } else {
                TouchManager(gestures.fingersCount, gestures.delay, onGesture)
            }
    }
}
