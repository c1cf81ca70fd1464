/*
 * Data-binding adapter for the "visibility" attribute, which ViewBannerAd also calls directly.
 * False sets GONE rather than INVISIBLE.
 */
package com.brivirel.myclockfree.utils

import android.view.View
import androidx.databinding.BindingAdapter

object VisibilityAdapter {

    @JvmStatic
    @BindingAdapter("visibility")
    fun applyVisibility(view: View, isVisible: Boolean) {
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
