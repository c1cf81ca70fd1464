/*
 * Binds a calendar event row by hand. inflate builds the binding from the layout, setVariable
 * stores the view model under id 1, and executePendingBindings copies the model's current
 * observable values onto the views. Nothing here subscribes to the model's changes, so the caller
 * must call executePendingBindings again after the model changes. Until a model is set, that call
 * does nothing.
 */
package com.brivirel.myclockfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.viewmodel.EventItemViewModel;

/**
 * The binding of layout calendar_item: an event's title, time and calendar (shown when there are
 * several accounts), highlighted when selected; variable 1 is the EventItemViewModel.
 */
public class CalendarItemBinding extends ViewDataBinding {
    public final TextView eventTitle;
    public final TextView eventDate;
    public final TextView eventCalendar;
    public EventItemViewModel viewModel;

    public CalendarItemBinding(View root) {
        super(root);
        eventTitle = root.findViewById(R.id.eventTitle);
        eventDate = root.findViewById(R.id.eventDate);
        eventCalendar = root.findViewById(R.id.eventCalendar);
    }

    public static CalendarItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new CalendarItemBinding(inflater.inflate(R.layout.calendar_item, parent, attachToParent));
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Any other id returns false and keeps the current model.
        if (variableId != 1) {
            return false;
        }
        viewModel = (EventItemViewModel) value;
        return true;
    }

    @Override
    public void executePendingBindings() {
        if (viewModel == null) {
            return;
        }
        eventTitle.setText(viewModel.getTitle().get());
        eventDate.setText(viewModel.getDateText().get());
        eventCalendar.setText(viewModel.getCalendarName().get());
        // GONE rather than INVISIBLE, so with a single account the row reserves no space for the
        // calendar name.
        eventCalendar.setVisibility(viewModel.getMultiplyAccounts().get() ? View.VISIBLE : View.GONE);
        getRoot().setSelected(viewModel.getSelected().get());
        // The background is an ARGB color with alpha 0x33, about 20% opacity; 0 makes it fully
        // transparent again when the row is not selected.
        getRoot().setBackgroundColor(viewModel.getSelected().get() ? 0x334FC3F7 : 0);
    }
}
