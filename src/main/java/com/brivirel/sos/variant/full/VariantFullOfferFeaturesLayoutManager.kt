package com.brivirel.sos.variant.full

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Custom layout manager that disables vertical scrolling of RecyclerView.
 */
internal class VariantFullOfferFeaturesLayoutManager : LinearLayoutManager(null) {

    /**
     * Returning false keeps RecyclerView from handling vertical drags or flings itself.
     */
    override fun canScrollVertically(): Boolean = false
}
