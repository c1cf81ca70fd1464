/*
 * Binds the calendar screen. The constructor looks up the views. setVariable with id 1 stores the
 * CalendarViewModel, registers a change callback on its month title and binds once right away.
 * From then on the title view follows every change of the month title without further calls; the
 * calendar, list and button are only exposed for the fragment to wire up.
 */
package com.brivirel.myclockfree.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.applandeo.materialcalendarview.CalendarView;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.viewmodel.CalendarViewModel;

/**
 * The binding of layout fragment_calendar: its views, and variable 1, the CalendarViewModel,
 * whose month title the title view shows.
 */
public class FragmentCalendarBinding extends ViewDataBinding {
    public final CalendarView calendarView;
    public final RecyclerView recyclerView;
    public final Button selectButton;
    public final TextView monthTitle;
    public CalendarViewModel viewModel;

    public FragmentCalendarBinding(View root) {
        super(root);
        calendarView = root.findViewById(R.id.calendarView);
        recyclerView = root.findViewById(R.id.recyclerView);
        selectButton = root.findViewById(R.id.selectButton);
        monthTitle = root.findViewById(R.id.monthTitle);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != 1) {
            return false;
        }
        viewModel = (CalendarViewModel) value;
        // A callback is registered on each model passed in; none is removed here.
        viewModel.getMonthTitle().addOnChangedCallback(this::executePendingBindings);
        executePendingBindings();
        return true;
    }

    @Override
    public void executePendingBindings() {
        // The guard covers calls made before any model has been set.
        if (viewModel != null) {
            monthTitle.setText(viewModel.getMonthTitle().get());
        }
    }
}
