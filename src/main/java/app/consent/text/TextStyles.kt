/*
 * Extension helpers that put ThemeConfig text styles onto TextViews, skipping null values so the
 * view keeps its current setting.
 */
package app.consent.text

import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import app.consent.model.ThemeConfig
import com.onetrust.otpublishers.headless.Public.DataModel.OTConfiguration

/**
 * Applies a text style; a null style or value keeps the view's own.
 */
fun applyTextStyle(textView: TextView, style: ThemeConfig.TextStyle?, alignment: Int?, height: Int?, allCaps: Boolean) {
    // Color.parseColor throws IllegalArgumentException on colour text it cannot parse.
    style?.color?.let { textView.setTextColor(Color.parseColor(it)) }
    style?.font?.let {
        textView.setFontFamily(it.fontFamily)
        // Runs after setFontFamily so the requested style is applied on top of the new family's
        // typeface.
        textView.setTypeface(textView.typeface, it.style)
    }
    alignment?.let { textView.gravity = it }
    height?.let { textView.height = it }
    // The flag is not nullable, so caps are always set, and false turns them off.
    textView.isAllCaps = allCaps
}

fun TextView.setFontFamily(fontFamily: String?) {
    if (!fontFamily.isNullOrEmpty()) typeface = Typeface.create(fontFamily, typeface?.style ?: Typeface.NORMAL)
}

fun TextView.applyFontStyle(font: ThemeConfig.Font, configuration: OTConfiguration) {
    setTypeface(typeface, font.style)
}
