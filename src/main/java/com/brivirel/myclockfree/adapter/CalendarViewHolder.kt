/*
 * Wraps an inflated calendar row binding and the view model handed in by the adapter in a holder
 * for calendar events.
 */
package com.brivirel.myclockfree.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.brivirel.myclockfree.base.recycler.BindingViewHolder
import com.brivirel.myclockfree.databinding.CalendarItemBinding
import com.brivirel.myclockfree.viewmodel.EventItemViewModel
import com.applandeo.materialcalendarview.CalendarEvent

class CalendarViewHolder(binding: CalendarItemBinding, viewModel: EventItemViewModel) :
    BindingViewHolder<CalendarEvent, EventItemViewModel, CalendarItemBinding>(binding, viewModel) {

    companion object {

        /**
         * The row is inflated against the parent for layout parameters but not attached, since the
         * RecyclerView attaches holder views itself.
         */
        fun create(
            inflater: LayoutInflater,
            parent: ViewGroup,
            viewModel: EventItemViewModel
        ): CalendarViewHolder =
            CalendarViewHolder(CalendarItemBinding.inflate(inflater, parent, false), viewModel)
    }
}
