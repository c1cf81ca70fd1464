/*
 * Opens the variant class as a fragment inside FragmentContainerActivity, and does nothing if the
 * SosManager context is null. The class travels in the "fragment class" extra, which the container
 * reads back and instantiates.
 */
package com.brivirel.sos.variant

import android.content.Intent
import android.os.Bundle
import com.brivirel.am4.action.ActionInfo
import com.brivirel.sos.SosManager
import com.brivirel.sos.core.ui.activity.FragmentContainerActivity

open class FragmentScreenVariant(val variantClass: Class<Any>) : ScreenVariant() {

    override fun launch(source: String, actionInfo: ActionInfo?, extras: Bundle?) {
        SosManager.context?.let { ctx ->
            val intent = Intent(ctx, FragmentContainerActivity::class.java).also {
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                it.putExtras(
                    extras()
                )
                it.putExtra("source", source)
                it.putExtra("fragment class", variantClass)
                extras?.let { extras -> it.putExtras(extras) }
                actionInfo?.addToIntent(it)
            }
            ctx.startActivity(intent)
        }
    }
}
