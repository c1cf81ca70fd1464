/*
 * Decides whether the app renders dark. An explicit AppCompat night mode wins: MODE_NIGHT_YES
 * gives true and any other fixed mode, such as MODE_NIGHT_NO, gives false. Modes that defer to the
 * system read the night bits of the current configuration.
 */
package com.brivirel.android.web.utils

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate

internal val Configuration.nightMode: Int
    get() = uiMode and Configuration.UI_MODE_NIGHT_MASK

internal fun Context.isDarkTheme(): Boolean {
    return when (AppCompatDelegate.getDefaultNightMode()) {
        AppCompatDelegate.MODE_NIGHT_UNSPECIFIED,
        AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,
        AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY,
        -> resources.configuration.nightMode == Configuration.UI_MODE_NIGHT_YES

        AppCompatDelegate.MODE_NIGHT_YES -> true
        else -> false
    }
}
