/*
 * Holds the consent purpose list's styling as plain values; every top-level field defaults to
 * null, meaning no override.
 */
package app.consent.model

import android.graphics.Typeface

/**
 * Colours (as "#RRGGBB" text) and text styles of the consent purpose list.
 */
data class ThemeConfig(
    val titleTextStyle: TextStyle? = null,
    val iconColor: String? = null,
    val dividerColor: String? = null,
    val linkStyle: LinkStyle? = null,
    val switchContentDescription: String? = null,
    val switchTrackColor: String? = null,
    val switchOnColor: String? = null,
    val switchOffColor: String? = null,
) {
    data class LinkStyle(val enabled: Boolean, val textStyle: TextStyle)

    data class TextStyle(val color: String?, val font: Font = Font())

    /**
     * style takes a Typeface style constant such as Typeface.BOLD, and is NORMAL when not given.
     */
    data class Font(val fontFamily: String? = null, val style: Int = Typeface.NORMAL)
}
