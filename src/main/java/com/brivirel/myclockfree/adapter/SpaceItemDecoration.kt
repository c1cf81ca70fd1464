/*
 * Adds vertical spacing between RecyclerView items.
 */
package com.brivirel.myclockfree.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Position 0 and NO_POSITION (-1) get no offset, so the gap appears only above the second
        // and later items.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.set(0, spacing, 0, 0)
        }
    }
}
