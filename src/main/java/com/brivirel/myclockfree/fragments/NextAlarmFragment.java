/*
 * Turns the nightly next-alarm check on or off and sets its time. Each change saves to settings
 * and then calls reschedule, which schedules or cancels the check from the stored flag. getHour
 * and getMinute read the stored time, defaulting to 21:00. The button shows that time and opens a
 * time picker with it preselected.
 */
package com.brivirel.myclockfree.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.data.NextAlarmScheduler;

/**
 * The next-day alarm check page: on or off, and the time of the check
 * (settings_adv_check_next_alarm, _hour 21, _minute 0).
 */
public class NextAlarmFragment extends BaseFragment {
    /**
     * Assigned first in onCreateView, because getHour, getMinute and reschedule all read it.
     */
    public AppSettings settings;
    public Button timeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settings = App.getAppSettingsOrNull();
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        CheckBox enabled = new CheckBox(getActivity());
        enabled.setText(R.string.settings_advanced_check_next_alarm);
        enabled.setChecked(settings.getBooleanPref("settings_adv_check_next_alarm", false));
        enabled.setOnCheckedChangeListener((v, checked) -> {
            settings.setBooleanPref("settings_adv_check_next_alarm", checked);
            // Runs after the flag is stored, because reschedule reads the flag back from settings.
            reschedule();
        });
        root.addView(enabled);
        timeButton = new Button(getActivity());
        // The picker opens at the stored time, or 21:00 if none is stored yet.
        timeButton.setOnClickListener(v -> showTimePickerDialog(getHour(), getMinute(), new TimePickerCallback() {
            @Override
            public void onTimeSelected(android.content.DialogInterface dialog, int hour, int minute) {
                settings.setIntPref("settings_adv_check_next_alarm_hour", hour);
                settings.setIntPref("settings_adv_check_next_alarm_minute", minute);
                // Both prefs are written before showTime reads them back.
                showTime();
                // Also runs when the check is off, in which case it cancels again.
                reschedule();
            }

            // Cancelling leaves the stored time as it was.
            @Override
            public void onCancelled(android.content.DialogInterface dialog) {
            }
        }, settings.is24HourFormat()));
        root.addView(timeButton);
        // timeButton must already exist, so this stays after its creation.
        showTime();
        return root;
    }

    public int getHour() {
        return settings.getIntPref("settings_adv_check_next_alarm_hour", 21);
    }

    public int getMinute() {
        return settings.getIntPref("settings_adv_check_next_alarm_minute", 0);
    }

    public void showTime() {
        // Zero-padded, for example hour 7, minute 5 gives "07:05", and the defaults give "21:00".
        timeButton.setText(String.format("%02d:%02d", getHour(), getMinute()));
    }

    public void reschedule() {
        NextAlarmScheduler scheduler = new NextAlarmScheduler();
        // Defaults to off when the pref was never set, so an unset pref cancels the check.
        if (settings.getBooleanPref("settings_adv_check_next_alarm", false)) {
            scheduler.scheduleCheck();
        } else {
            scheduler.cancelCheck();
        }
    }
}
