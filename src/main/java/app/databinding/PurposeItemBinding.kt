/*
 * Wraps an inflated purpose row and looks up its child views once, so adapters reach them as
 * fields.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.onetrust.otpublishers.headless.R

/**
 * Views of the layout purpose_item.
 */
class PurposeItemBinding private constructor(val root: View) {
    /**
     * requireViewById throws when an id is absent, so a layout missing any of these views fails
     * here, at inflation.
     */
    val rowView: LinearLayout = root.requireViewById(R.id.rowView)
    val divider: View = root.requireViewById(R.id.divider)
    val switchView: SwitchCompat = root.requireViewById(R.id.switchView)
    val statusText: TextView = root.requireViewById(R.id.statusText)
    val icon: ImageView = root.requireViewById(R.id.icon)
    val titleText: TextView = root.requireViewById(R.id.titleText)

    companion object {
        // Passing parent gives the row its layout params, and attachToParent decides whether the
        // row is also added to it.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PurposeItemBinding =
            PurposeItemBinding(inflater.inflate(R.layout.purpose_item, parent, attachToParent))
    }
}
