/*
 * Copies one CalendarEvent into observable fields for a list row: title, calendar name, a time
 * text and whether the row is highlighted.
 */
package com.brivirel.myclockfree.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.brivirel.myclockfree.App
import com.brivirel.myclockfree.AppSettings
import com.brivirel.myclockfree.base.recycler.RecyclerItemViewModel
import com.brivirel.myclockfree.utils.formatDate
import com.brivirel.myclockfree.utils.DateUtils
import com.applandeo.materialcalendarview.CalendarEvent

/**
 * selectedPos is shared with the list, so selected is true only when its value equals the position
 * at bind time.
 */
class EventItemViewModel(
    val multiplyAccounts: ObservableBoolean,
    private val selectedPos: ObservableInt
) : RecyclerItemViewModel<CalendarEvent>() {

    /**
     * When settings are unavailable, the 12-hour format is used.
     */
    private val settings: AppSettings? = App.getAppSettingsOrNull()

    var event: CalendarEvent? = null
    val title = ObservableField("")
    val selected = ObservableBoolean()
    val calendarName = ObservableField("")
    val dateText = ObservableField("")

    override fun bind(model: CalendarEvent, position: Int) {

        this.event = model

        this.title.set(model.title)

        if (settings?.is24HourFormat() == true) {
            dateText.set(model.calendar.time.formatDate(DateUtils.format24))
        } else {
            dateText.set(
                model.calendar.time.formatDate(DateUtils.format12)
            )
        }

        // This is set only in bind, so after selectedPos changes, the row updates only when it is
        // bound again.
        selected.set(selectedPos.get() == position)
        calendarName.set(model.calendarName)
    }
}
