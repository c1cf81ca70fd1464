/*
 * Helpers shared by both alert fragments: one styles a button from its ButtonStyle, and one
 * resolves a dialog style from the host application's theme with a fallback.
 */
package com.brivirel.am4.action.alert

import android.graphics.Typeface
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.widget.Button
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import com.brivirel.am4.ResourceColors
import com.brivirel.am4.core.model.Button.ButtonStyle
import com.brivirel.android.AppContext
import com.brivirel.device.info.DeviceInfoHolder

internal object AlertUtils {
    /**
     * DESTRUCTIVE recolours the text and CANCEL makes it bold; any other style, or null, leaves
     * the button unchanged.
     */
    fun applyStyle(button: Button, buttonStyle: ButtonStyle?) {
        when (buttonStyle) {
            ButtonStyle.DESTRUCTIVE ->
                button.setTextColor(ContextCompat.getColor(button.context, ResourceColors.cancelDialogButtonColor))
            ButtonStyle.CANCEL ->
                button.typeface = Typeface.DEFAULT_BOLD
            else -> Unit
        }
    }

    /**
     * Reads the theme declared for the host application's package, wraps the application context
     * with it and resolves the attribute, following references.
     */
    private fun resolveThemeAttribute(@AttrRes attributeId: Int): Int {
        //get host application theme
        val rawTheme = AppContext.requireApplication()
            .packageManager
            .getApplicationInfo(DeviceInfoHolder.getAppPackageName(), 0)
            .theme

        //apply raw theme to ContextThemeWrapper and get its .theme
        val theme = ContextThemeWrapper(AppContext.requireApplication(), rawTheme)
            .theme

        val value = TypedValue()
        //search for given attribute in theme
        theme.resolveAttribute(attributeId, value, true)

        // 0 is returned when nothing was resolved into the fresh TypedValue, and
        // resolveStyleOrDefault treats that as not found.
        return value.resourceId
    }

    fun resolveStyleOrDefault(@AttrRes attrId: Int, @StyleRes defaultId: Int): Int {
        // Any failure, such as the package lookup throwing, is treated the same as a missing
        // attribute.
        val style: Int = try {
            resolveThemeAttribute(attributeId = attrId)
        } catch (e: Exception) {
            0
        }

        return if (style != 0) {
            style
        } else {
            defaultId
        }
    }
}
