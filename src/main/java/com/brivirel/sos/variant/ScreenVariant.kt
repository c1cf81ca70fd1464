/*
 * Base for ways of opening a screen; the default extras record the concrete subclass name under
 * "screen variant".
 */
package com.brivirel.sos.variant

import android.os.Bundle
import com.brivirel.am4.action.ActionInfo

abstract class ScreenVariant {

    open fun extras(): Bundle {
        return Bundle().apply {
            putString("screen variant", javaClass.name)
        }
    }

    abstract fun launch(source: String, actionInfo: ActionInfo? = null, extras: Bundle? = null)
}
