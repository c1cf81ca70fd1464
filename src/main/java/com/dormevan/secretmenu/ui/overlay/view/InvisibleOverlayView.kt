package com.dormevan.secretmenu.ui.overlay.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageButton
import com.dormevan.secretmenu.R
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.secretmenu.SecretMenuImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * A transparent full-screen view laid over an activity: it sees every touch first, hands it to
 * its [TouchListener] and lets it go on to the views below. It may show the floating button.
 */
class InvisibleOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    /**
     * Receives the touches of the overlay.
     */
    interface TouchListener {
        fun onTouch(event: MotionEvent): Boolean
    }

    private var touchListener: TouchListener? = null
    private var scope: CoroutineScope? = null
    private val floatingButton = ImageButton(context).apply {
        setImageResource(R.drawable.ic_secret_menu_floating_button)
        contentDescription = context.getString(R.string.secret_menu_floating_button_content_description)
        elevation = resources.getDimension(R.dimen.secret_menu_floating_button_elevation)
        visibility = GONE
    }

    init {
        addView(floatingButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        floatingButton.setOnClickListener { (SecretMenu.value as? SecretMenuImpl)?.open() }
    }

    fun setTouchListener(listener: TouchListener) {
        touchListener = listener
    }

    /**
     * Shows or hides the floating button as [state] changes.
     */
    fun setUpFloatingButton(state: StateFlow<FloatingButtonState>) {
        scope?.cancel()
        scope = CoroutineScope(Dispatchers.Main + Job()).also {
            it.launch {
                state.collect { button ->
                    floatingButton.visibility = if (button.isPinned) VISIBLE else GONE
                    floatingButton.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                        gravity = (if (button.position.x >= 0.5f) Gravity.END else Gravity.START) or
                            (if (button.position.y >= 0.5f) Gravity.BOTTOM else Gravity.TOP)
                    }
                }
            }
        }
    }

    /** Stops following the floating button state. */
    fun release() {
        scope?.cancel()
        scope = null
        touchListener = null
    }

    /**
     * Sees the touch, then lets it reach the views below.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        touchListener?.onTouch(event)
        return super.dispatchTouchEvent(event)
    }
}
