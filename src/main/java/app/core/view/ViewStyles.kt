package app.core.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.SwitchCompat

fun View.applyBackground(color: String?) {
    color?.let { setBackgroundColor(Color.parseColor(it)) }
}

fun View.applyStyle(color: String?) {
    color?.let { setBackgroundColor(Color.parseColor(it)) }
}

/**
 * Colours a switch: the track, and the thumb in the on or off colour given.
 */
fun SwitchCompat.applySwitchText(trackColor: String?, thumbColor: String?) {
    trackColor?.let { trackTintList = ColorStateList.valueOf(Color.parseColor(it)) }
    thumbColor?.let { thumbTintList = ColorStateList.valueOf(Color.parseColor(it)) }
}
