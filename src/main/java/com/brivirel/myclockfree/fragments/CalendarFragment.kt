/*
 * Shows a calendar with an event list beneath it, driven by CalendarViewModel. Views are built on
 * creation and again after a configuration change, where the layout is re-inflated in place.
 * setupViews subscribes the view model's day, position and date relays into disposables, then
 * setupCalendarListeners wires the calendar's day click and page change callbacks back to the view
 * model. Events load with a 0 value on resume and with 1000L after each page change. The select
 * button acts on the first selected date and leaves the fragment.
 */
package com.brivirel.myclockfree.fragments

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivirel.myclockfree.R
import com.brivirel.myclockfree.activity.PermissionActivity
import com.brivirel.myclockfree.adapter.SpaceItemDecoration
import com.brivirel.myclockfree.ads.AdEvent
import com.brivirel.myclockfree.ads.AdsManager
import com.brivirel.myclockfree.databinding.FragmentCalendarBinding
import com.brivirel.myclockfree.viewmodel.CalendarViewModel
import com.ixsavia.engelcardapp.presentation.base.BaseBindingFragment
import com.applandeo.materialcalendarview.EventDay
import com.applandeo.materialcalendarview.listeners.OnDayClickListener
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import unnamed.dpToPx

class CalendarFragment : BaseBindingFragment<FragmentCalendarBinding, CalendarViewModel>() {

    /**
     * The day is asserted non-null, so a null click value throws here.
     */
    private val dayClickListener: OnDayClickListener = OnDayClickListener { day: EventDay? ->
        viewModel.selectDay(
            day!!,
            binding.calendarView.currentPageDate
        )
    }

    /**
     * One lambda serves both previous and forward page changes; it passes 1000L where onResume
     * passes 0, with the same calendar state arguments.
     */
    private val pageChangeCallback: (() -> Unit) = {
        viewModel.resetAndReload(
            1000L,
            binding.calendarView.visibleDays,
            binding.calendarView.selectedDates,
            binding.calendarView.currentPageDate,
            requireActivity().baseContext
        )
    }

    private val selectButtonListener = View.OnClickListener {
        val selectedDays = binding.calendarView.selectedDates
        // Comparing with false skips both a null list and an empty one; otherwise a full-screen ad
        // is requested before the first selected date is opened and the fragment goes back.
        if (selectedDays?.isEmpty() == false) {
            AdsManager.getInstance().showFullScreenAd(AdEvent.ON_ALARM_DATE_SETUP)
            viewModel.openEvent(selectedDays[0])
            goBack()
        }
    }

    override fun createViewModel(): CalendarViewModel {
        return CalendarViewModel()
    }

    @get:LayoutRes
    override val layoutId: Int
        get() = R.layout.fragment_calendar

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val parent = view as ViewGroup?
        disposables.clear()
        parent?.removeAllViews()
        inflateBinding(
            requireContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, parent, true
        )
        // Subscriptions and listeners are set again because the re-inflated layout holds new view
        // objects.
        setupViews()
        viewModel.refresh()
        setupCalendarListeners()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, using the calendar's current visible days, selected dates and page
        // date.
        viewModel.loadEvents(
            0,
            binding.calendarView.visibleDays,
            binding.calendarView.selectedDates,
            binding.calendarView.currentPageDate,
            requireActivity().baseContext
        )
    }

    override fun onStart() {
        super.onStart()
        AdsManager.getInstance().initAdProvider(context)
        // The cast throws if the host is a non-null activity of another type; the snackbar shows
        // only when checkCalendarPermission returns true and the activity is present.
        val activity = activity as PermissionActivity?
        if (viewModel.checkCalendarPermission(
                activity,
                extraBundle,
                0,
                binding.calendarView.visibleDays,
                binding.calendarView.selectedDates,
                binding.calendarView.currentPageDate,
                requireActivity().baseContext
            ) && activity != null
        ) activity.showPermissionSnackBar(4)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Relays are subscribed before readArguments, so values the view model emits while reading
        // arguments reach the views.
        setupViews()
        viewModel.readArguments(extraBundle)
        setupCalendarListeners()
    }

    /**
     * Each call adds fresh relay subscriptions to disposables and a new item decoration, so it
     * relies on onConfigurationChanged clearing both the subscriptions and the old views first.
     */
    private fun setupViews() {
        setupToolbar(binding.root, R.string.events)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        val recyclerView = binding.recyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.addItemDecoration(SpaceItemDecoration(5.dpToPx()))
        recyclerView.adapter = viewModel.adapter
        recyclerView.setItemAnimator(DefaultItemAnimator())

        viewModel.daysRelay.subscribeBy(
            onNext = { list -> binding.calendarView.setEvents(list) }
        ).addTo(disposables)

        viewModel.positionRelay.subscribeBy(
            onNext = { pos: Int? ->
                val manager: RecyclerView.LayoutManager? = binding.recyclerView.getLayoutManager()
                if (manager != null) {
                    // Scrolls only when a layout manager is attached; a null position throws
                    // because of the assertion.
                    manager.scrollToPosition(pos!!)
                }
            }
        ).addTo(disposables)

        viewModel.dateRelay.subscribeBy(
            onNext = { calendar -> binding.calendarView.setDate(calendar) }
        ).addTo(disposables)

        // Moves the calendar to the current month once the relays are subscribed.
        binding.calendarView.showCurrentMonthPage()
    }

    /**
     * Must run after setupViews on the same binding, since it attaches to the views that call
     * created.
     */
    private fun setupCalendarListeners() {
        binding.selectButton.setOnClickListener(selectButtonListener)
        binding.calendarView.setOnDayClickListener(dayClickListener)
        binding.calendarView.setOnPreviousPageChangeListener(pageChangeCallback)
        binding.calendarView.setOnForwardPageChangeListener(pageChangeCallback)
    }
}
