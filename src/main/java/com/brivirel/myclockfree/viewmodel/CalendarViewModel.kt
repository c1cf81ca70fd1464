/*
 * Holds the state behind a month calendar screen. It reads a start date and event id from a
 * Bundle, loads device calendar events on a background thread after a delay, groups them into
 * EventDay objects per local day, and feeds the selected day's events to a CalendarAdapter.
 * Results reach the view on the main thread through monthTitle and the position, date and days
 * relays. readArguments should run before any load, because it sets the permission flag, the date
 * and the first selectedDay. Every subscription joins compositeDisposable, and the current delayed
 * load is also kept in pendingLoad so it can be cancelled on its own.
 */
package com.brivirel.myclockfree.viewmodel

import android.Manifest
import android.content.Context
import android.os.Bundle
import androidx.databinding.ObservableField
import com.brivirel.myclockfree.activity.PermissionActivity
import com.brivirel.myclockfree.adapter.CalendarAdapter
import com.brivirel.myclockfree.base.BaseViewModel
import com.brivirel.myclockfree.calendar.CalendarProvider
import com.brivirel.myclockfree.events.DaysSelectedEvent
import com.brivirel.myclockfree.utils.Analytics
import com.brivirel.myclockfree.utils.isSameDay
import com.brivirel.myclockfree.utils.DateUtils
import com.brivirel.myclockfree.utils.toCalendarEvent
import com.applandeo.materialcalendarview.CalendarEvent
import com.applandeo.materialcalendarview.EventDay
import com.jakewharton.rxrelay2.PublishRelay
import de.greenrobot.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Flowable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class CalendarViewModel : BaseViewModel() {

    /**
     * Shows the month of the date passed to updateTitle; resetAndReload blanks it until a load
     * restores a selected day.
     */
    val monthTitle = ObservableField<CharSequence>()
    val adapter: CalendarAdapter = CalendarAdapter()

    /**
     * Relays emit only values, never errors or completion: the highlighted row index, the date to
     * show, and the full list of days that have events.
     */
    val positionRelay: PublishRelay<Int> = PublishRelay.create()
    val dateRelay: PublishRelay<Calendar> = PublishRelay.create()
    val daysRelay: PublishRelay<List<EventDay>> = PublishRelay.create()

    /**
     * The day whose events fill the adapter; null after resetAndReload until restoreSelectedDay
     * finds a match.
     */
    private var selectedDay: EventDay? = null
    /**
     * Last result of buildDays, kept so that refresh can send it again without querying the
     * provider.
     */
    private var allDays: List<EventDay>? = null

    private var selectedEvent: CalendarEvent? = null
    /**
     * Holds -1 after a deselect and 0 before any selection, so it means something only while
     * selectedEvent is set.
     */
    private var selectedEventPosition: Int = 0
    private var dateMillis: Long = 0
    /**
     * Zero, like dateMillis, means the Bundle carried no value.
     */
    private var eventId: Long = 0
    private var hasCalendarPermission = false

    private var pendingLoad: Disposable? = null

    init {

        // Clicking the selected event again deselects it
        val disposable = adapter.getItemClicks().subscribeBy(
            onNext = {

                if (selectedEvent != null && selectedEvent?.id == it.getModel().id) {
                    // A second click on the selected event clears the selection, and -1 then
                    // removes the row highlight.
                    selectedEvent = null
                    selectedEventPosition = -1
                } else {
                    selectedEvent = it.getModel()
                    selectedEventPosition = it.getPosition()
                    adapter.selectedPosition.set(it.getPosition())
                }

                adapter.selectedPosition.set(selectedEventPosition)
                adapter.notifyDataSetChanged()
            }
        )
        // Ties the click subscription to the view model's lifetime.
        disposable.addTo(compositeDisposable)
    }

    /**
     * Returns the second zone's offset minus the first's, in milliseconds, taken at the given
     * instant. Example: "UTC" then a UTC+2 zone gives 7,200,000.
     * An unknown id is treated as GMT by TimeZone.
     */
    private fun timeZoneOffsetDiff(firstTimeZone: String, secondTimeZone: String, time: Long): Int {
        val firstTz = TimeZone.getTimeZone(firstTimeZone)
        val secondTz = TimeZone.getTimeZone(secondTimeZone)
        return secondTz.getOffset(time) - firstTz.getOffset(time)
    }

    /**
     * Runs whenever selectedEvent is null, so the event from the arguments is picked again after
     * the user clears the selection. It takes the first index whose id matches.
     */
    private fun findSelectedPosition(calendarEvents: List<CalendarEvent>) {
        if (eventId != 0L && selectedEvent == null) {
            val positionEvent = calendarEvents.indices.find { eventId == calendarEvents[it].id }
            positionEvent?.let {
                selectedEventPosition = it
                selectedEvent = calendarEvents[selectedEventPosition]
            }
        }
    }

    /**
     * Compares only the month field. For example, with selectedDates[0] on the 14th and
     * currentMonthDate in the same month, the day with events on the 14th becomes selectedDay. If
     * no loaded day matches, the old selectedDay stays.
     */
    private fun restoreSelectedDay(
        days: List<EventDay>,
        selectedDates: List<Calendar>?,
        currentMonthDate: Calendar
    ) {
        if (selectedDates != null && !selectedDates.isEmpty()) {

            val selected = currentMonthDate[Calendar.MONTH] == selectedDates[0][Calendar.MONTH]

            if (selected) {
                val restored = days.find { d ->
                    d.calendar.isSameDay(selectedDates[0])
                }
                restored?.let {
                    selectedDay = it
                    updateTitle(it.calendar)
                }
            }
        }
    }

    fun readArguments(arguments: Bundle) {
        dateMillis = arguments.getLong("com.brivirel.myclock.extra_calendar_date", 0L)
        eventId = arguments.getLong("com.brivirel.myclock.extra_calendar_event_id", 0L)

        hasCalendarPermission =
            arguments.getBoolean("com.brivirel.myclock.PERMISSION_READ_CALENDAR")

        // Without a date argument the calendar stays at the current time, and dateRelay does not
        // emit.
        val calendar = Calendar.getInstance()

        if (dateMillis != 0L) {
            calendar.time = Date(dateMillis)
            dateRelay.accept(calendar)
        }

        updateTitle(calendar)

        // Selects the requested day, or today, before any events are loaded.
        selectedDay = EventDay(calendar)
    }

    fun checkCalendarPermission(
        baseActivity: PermissionActivity?,
        arguments: Bundle,
        delay: Long,
        visibleDays: List<Date>,
        selectedDates: List<Calendar>,
        currentMonthDate: Calendar,
        context: Context
    ): Boolean {

        // A null activity counts as no permission.
        val hasPermission =
            baseActivity != null && baseActivity.isPermissionGranted(Manifest.permission.READ_CALENDAR)

        if (hasPermission) {
            hasCalendarPermission = true
            arguments.putBoolean("com.brivirel.myclock.PERMISSION_READ_CALENDAR", true)
            loadEvents(delay, visibleDays, selectedDates, currentMonthDate, context)
        } else {
            hasCalendarPermission = false
            arguments.putBoolean("com.brivirel.myclock.PERMISSION_READ_CALENDAR", false)
            cancelPendingLoad()
        }

        // Returns true only when the permission is missing. The Bundle keeps the result under the
        // same key that readArguments reads.
        return !hasPermission
    }

    /**
     * Despite its name, this only checks the calendars' accounts and sets the adapter's empty
     * state from that result. The events are loaded in loadEventsAfterDelay.
     */
    private fun loadEventsIfPermitted(context: Context) {

        if (hasCalendarPermission) {

            // Checks in the background whether calendars belong to more than one account
            val disposable = Flowable.just(1)
                .subscribeOn(Schedulers.io())
                .map {
                    hasMultipleAccounts(context)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onNext = { multipleAccounts ->
                        adapter.emptyState.set(multipleAccounts)
                        adapter.notifyDataSetChanged()
                    }
                )

            disposable.addTo(compositeDisposable)
        }
    }

    private fun loadEventsAfterDelay(
        delay: Long,
        visibleDays: List<Date>,
        selectedDates: List<Calendar>,
        currentMonthDate: Calendar,
        context: Context
    ) {

        if (hasCalendarPermission) {

            // Disposes of any earlier delayed load first, so only the newest request delivers
            // days.
            cancelPendingLoad()
            startLoading()

            // Kept in its own field so that cancelPendingLoad can stop just this load, and also
            // added to compositeDisposable so it ends with the view model.
            pendingLoad = Flowable.timer(delay, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .map {
                    // Runs on the io scheduler once the timer fires. There is no onError handler,
                    // so if this throws, stopLoading is never reached.
                    buildDays(visibleDays, context)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onNext = {
                        allDays = it
                        daysRelay.accept(it)
                        restoreSelectedDay(it, selectedDates, currentMonthDate)
                        onMonthChanged(currentMonthDate)
                        stopLoading()
                    }
                )
            pendingLoad?.addTo(compositeDisposable)
        }
    }

    fun loadEvents(
        delay: Long,
        visibleDays: List<Date>,
        selectedDates: List<Calendar>,
        currentMonthDate: Calendar,
        context: Context
    ) {
        // Starts both jobs independently; both do nothing when hasCalendarPermission is false.
        loadEventsIfPermitted(context)
        loadEventsAfterDelay(delay, visibleDays, selectedDates, currentMonthDate, context)
    }

    fun resetAndReload(
        delay: Long,
        visibleDays: List<Date>,
        selectedDates: List<Calendar>,
        currentMonthDate: Calendar,
        context: Context
    ) {
        // Drops the selection and list without re-checking accounts, then reloads with the same
        // delay.
        selectedDay = null
        adapter.clearItems()
        clearTitle()
        loadEventsAfterDelay(delay, visibleDays, selectedDates, currentMonthDate, context)
    }

    fun updateTitle(calendar: Calendar?) {
        if (calendar != null) {
            monthTitle.set(DateUtils.monthFormat.format(calendar.time))
        }
    }

    private fun refreshSelection() {
        // Does nothing until a day is selected and has events.
        val day = selectedDay ?: return
        if (day.isEmpty) {
            return
        }

        findSelectedPosition(day.events)

        adapter.setItems(day.events)

        val event = selectedEvent
        // Highlights and emits the position only if the selected event belongs to this day.
        if (event != null && day.events.contains(event)) {
            adapter.selectedPosition.set(selectedEventPosition)
            positionRelay.accept(selectedEventPosition)
        }
    }

    fun onMonthChanged(calendar: Calendar) {
        val day = selectedDay
        // Only the month field is compared, so a date in the same month of another year also
        // passes.
        if (day != null && calendar[Calendar.MONTH] == day.calendar[Calendar.MONTH]) {
            refreshSelection()
        }
    }

    /**
     * Days come out in the order their first event appears, not sorted by date. Each event is
     * matched against the list by a linear search.
     */
    private fun buildDays(visibleDays: List<Date>, context: Context): List<EventDay> {

        val calendarDays: MutableList<EventDay> = ArrayList()

        // Query six weeks before and after the visible range
        val calendarFrom = DateUtils.addDays(visibleDays[0], -6 * 7)
        // Example: visible days from the 1st to the 42nd of a range query from 42 days before the
        // first to 42 days after the last. An empty visibleDays list throws at index 0.
        val calendarTo = DateUtils.addDays(visibleDays[visibleDays.size - 1], 6 * 7)

        val provider = CalendarProvider(context)
        val events = provider.getEvents(calendarFrom, calendarTo).list

        for (event in events) {
            // Deleted events are skipped entirely.
            if (!event.deleted) {
                val eventCalendar = Calendar.getInstance()
                // All-day events are shifted from their own time zone to the local one
                val timezoneOffset = if (event.allDay) {
                    timeZoneOffsetDiff(
                        eventCalendar.timeZone.id,
                        event.eventTimeZone,
                        event.dTStart
                    )
                } else 0

                // For all-day events, adds the event zone's offset minus the local offset at the
                // event's start. Example: a start at 00:00 UTC, viewed in UTC-5, gets +5 h and so lands
                // on 00:00 of the same local date instead of 19:00 the evening before.
                eventCalendar.time = Date(event.dTStart + timezoneOffset)

                // Adds the event to an existing day with the same date, or else starts a new
                // EventDay with it.
                val calDay = calendarDays.find {
                    it.calendar.isSameDay(eventCalendar)
                }

                if (calDay != null) {
                    val dayEvents =
                        calDay.events
                    dayEvents.add(
                        event.toCalendarEvent(eventCalendar)
                    )
                } else {
                    calendarDays.add(
                        EventDay(
                            event.toCalendarEvent(eventCalendar)
                        )
                    )
                }
            }
        }

        return calendarDays
    }

    fun refresh() {
        // Sends the title, date, selection and days again so a fresh view matches the current
        // state.
        selectedDay?.let {
            updateTitle(it.calendar)
            dateRelay.accept(it.calendar)
            refreshSelection()
        }
        allDays?.let {
            daysRelay.accept(it)
        }
    }

    fun cancelPendingLoad() {
        if (pendingLoad?.isDisposed == false) {
            pendingLoad?.dispose()
        }
        // Removes it from the composite without a second dispose, so the composite does not keep
        // growing across reloads.
        pendingLoad?.let { compositeDisposable.delete(it) }
    }

    private fun hasMultipleAccounts(context: Context): Boolean {
        val calendarProvider =
            CalendarProvider(
                context
            )
        // Runs on the io thread from loadEventsIfPermitted.
        val calendars: List<me.everything.providers.android.calendar.Calendar> = calendarProvider.calendars.list

        val names = HashSet<String>()
        for (calendar in calendars) {
            names.add(calendar.accountName)
        }

        // True only when at least two distinct account names exist. Several calendars under one
        // account give false.
        return names.size > 1
    }

    private fun clearTitle() {
        monthTitle.set("")
    }

    fun selectDay(day: EventDay, month: Calendar) {

        // Clicks on days from a neighbouring month are ignored.
        if (month[Calendar.MONTH] != day.calendar[Calendar.MONTH]) {
            return
        }

        selectedDay = day

        updateTitle(day.calendar)

        if (day.isEmpty) {
            adapter.clearItems()
        } else {
            // With no selected event, the adapter's highlight is left as it was.
            val event = selectedEvent
            if (event != null) {
                if (day.events.contains(event)) {
                    adapter.selectedPosition.set(selectedEventPosition)
                } else {
                    adapter.selectedPosition.set(-1)
                }
            }

            adapter.setItems(day.events)
        }
    }

    fun openEvent(month: Calendar) {

        val args = Bundle(1)

        val eventSelected = selectedEvent
        val selectedDayEvents = selectedDay?.events

        // Sends the event when it lies on the selected day, or when no day is selected. Otherwise
        // it sends the month Calendar under the date key.
        if (eventSelected != null && (selectedDayEvents == null || selectedDayEvents.contains(
                eventSelected
            ))
        ) {
            args.putSerializable("com.brivirel.myclock.extra_calendar_event", selectedEvent)
            Analytics.logEventCreated()
        } else {
            args.putSerializable("com.brivirel.myclock.extra_calendar_date", month)
            if (hasCalendarPermission) {
                Analytics.logCalendarAlarmWithCalendar()
            } else {
                Analytics.logCalendarAlarmWithoutCalendar()
            }
        }

        val daysSelectedEvent = DaysSelectedEvent(args)
        // Posted as sticky, so a subscriber that registers later still receives the last
        // DaysSelectedEvent.
        EventBus.getDefault().postSticky(daysSelectedEvent)
    }
}
