/*
 * Exposes device facts to page scripts through a JavaScript bridge. Each @JavascriptInterface
 * method returns a short string: the manufacturer, the orientation, a screen size bucket, and an
 * extra value. logException sends script errors to HelpManager's debug log. All methods are open,
 * so subclasses can change what the page sees.
 */
package com.brivirel.android.web.help

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import android.webkit.JavascriptInterface

open class HelpScriptInterface(context: Context, pageName: String) {

    var pageName: String = pageName
        private set

    private val resources = context.resources
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    @JavascriptInterface
    open fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    @JavascriptInterface
    open fun getOrientation(): String {
        // Any orientation other than landscape, including undefined, reports "port".
        return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "land" else "port"
    }

    @JavascriptInterface
    open fun getSize(): String {
        // Buckets use the shorter side of the full display in pixels, so the result does not
        // change with rotation. For example, 480x800 gives 480, which is "res2", and 1080x2400
        // gives 1080, which is "res3".
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getRealSize(size)
        val screenSize = minOf(size.x, size.y)

        return when {
            screenSize <= 300 -> "res1"
            screenSize <= 600 -> "res2"
            else -> "res3"
        }
    }

    @JavascriptInterface
    open fun getAdditional() = "stub"

    @JavascriptInterface
    open fun logException(error: String) {
        HelpManager.logDebug("Error in JS: $error")
    }

    companion object
}
