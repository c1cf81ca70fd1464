/*
 * A dialog that shows an AlarmTimePicker preset to the hour, minute and seconds given to setTime,
 * and reports the result to a TimePickerListener. Static helpers set the picker's shared seconds
 * and 24-hour options before it is shown. A positive click calls onAccept, then onTimeSelected
 * with the picker's values. A negative click calls onDecline. Either button dismisses the dialog,
 * even when no listener is set.
 */
package com.brivirel.myclockfree.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.view.picker.AlarmTimePicker;

public class AlarmTimePickerDialog extends DialogFragment implements View.OnClickListener {
    public Button positiveButton;
    public Button negativeButton;
    public TimePickerListener listener;
    /**
     * Initial time for the picker. setTime must run before onCreateView to take effect, because
     * the values are copied into the picker only there.
     */
    public int hour = 0;
    public int minute = 0;
    public int seconds = 0;
    public AlarmTimePicker timePicker;

    public static void setShowSecondsOption(boolean isShow) {
        AlarmTimePicker.setShowSeconds(isShow);
    }

    /**
     * Reads the 24-hour format from app settings and applies it through the picker's static
     * setter, so every picker shares it.
     */
    public static void refreshIs24Hours() {
        AppSettings settings = App.getAppSettingsOrNull();
        AlarmTimePicker.setIs24Hours(settings.is24HourFormat());
    }

    public static void setIs24HoursOption(boolean is24Hours) {
        AlarmTimePicker.setIs24Hours(is24Hours);
    }

    public void setListener(TimePickerListener listener) {
        this.listener = listener;
    }

    public void setTime(int hour, int minute, int seconds) {
        this.hour = hour;
        this.minute = minute;
        this.seconds = seconds;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            switch (v.getId()) {
                case R.id.positive_btn:
                    listener.onAccept();
                    listener.onTimeSelected(timePicker.getHourOfDay(), timePicker.getMinute(), timePicker.getSeconds());
                    break;
                case R.id.negative_btn:
                    listener.onDecline();
                    break;
            }
        }

        dismiss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        // The no-title feature is requested before the layout is inflated, since a window accepts
        // feature requests only before its content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setTitle("");
        View v = inflater.inflate(R.layout.alarm_time_picker_fragment, container, false);
        timePicker = (AlarmTimePicker) v.findViewById(R.id.picker);
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
        timePicker.setSeconds(seconds);
        // Hours 0-11 select AM and 12-23 PM; e.g. hour 14 gives setAm(false).
        timePicker.setAm(hour < 12);

        positiveButton = (Button) v.findViewById(R.id.positive_btn);
        negativeButton = (Button) v.findViewById(R.id.negative_btn);

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        return v;
    }

    /**
     * On confirmation, onAccept is called before onTimeSelected.
     */
    public interface TimePickerListener {
        void onAccept();

        void onDecline();

        void onTimeSelected(int hour, int minute, int seconds);
    }
}
