/*
 * Starts the variant class as a new-task activity from the SosManager context, and does nothing
 * when that context is null.
 */
package com.brivirel.sos.variant

import android.content.Intent
import android.os.Bundle
import com.brivirel.am4.action.ActionInfo
import com.brivirel.sos.SosManager

open class ActivityScreenVariant(val variantClass: Class<Any>) : ScreenVariant() {

    override fun launch(source: String, actionInfo: ActionInfo?, extras: Bundle?) {
        SosManager.context?.let { ctx ->
            val intent = Intent(ctx, variantClass)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Later puts overwrite earlier keys, so caller extras can replace "screen variant" and
            // "source".
            intent.putExtras(
                extras()
            )
            intent.putExtra("source", source)
            extras?.let {
                intent.putExtras(it)
            }
            actionInfo?.addToIntent(intent)
            ctx.startActivity(intent)
        }
    }
}
