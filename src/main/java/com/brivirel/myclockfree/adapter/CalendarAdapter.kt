/*
 * Creates recycler holders for calendar events, giving each holder a new item view model that
 * shares the adapter's two observables.
 */
package com.brivirel.myclockfree.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import androidx.recyclerview.widget.RecyclerView
import com.brivirel.myclockfree.base.recycler.ItemAdapter
import com.brivirel.myclockfree.viewmodel.EventItemViewModel
import com.applandeo.materialcalendarview.CalendarEvent

class CalendarAdapter :
    ItemAdapter<CalendarEvent, EventItemViewModel>() {

    companion object

    /**
     * These two instances are passed to every view model, so a change made through one holder is
     * seen by all; no selection is RecyclerView.NO_POSITION.
     */
    val emptyState = ObservableBoolean(false)
    val selectedPosition = ObservableInt(RecyclerView.NO_POSITION)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarViewHolder =
        CalendarViewHolder.create(
            LayoutInflater.from(parent.context),
            parent,
            EventItemViewModel(emptyState, selectedPosition)
        )
}
