/*
 * Builds the auto start settings page in code: a checkbox for the feature and two buttons for the
 * start and end of the time window. Each button opens a time picker seeded with the stored time.
 * pickTime writes the chosen hour and minute under the keys it was given, then showWindow relabels
 * both buttons from the settings. The fragment keeps no copy of the settings; every change goes
 * straight to AppSettings.
 */
package com.brivirel.myclockfree.fragments;

import android.content.DialogInterface;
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

/**
 * The auto start page: opening the clock on power inside a time window (settings_adv_autorun,
 * _from_hour/_from_min, _to_hour/_tto_min).
 */
public class AutoStartFragment extends BaseFragment {
    public AppSettings settings;
    public Button fromButton;
    public Button toButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settings = App.getAppSettingsOrNull();
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        CheckBox enabled = new CheckBox(getActivity());
        enabled.setText(R.string.settings_advanced_auto_start);
        enabled.setChecked(settings.isAutorunEnabled());
        enabled.setOnCheckedChangeListener((v, checked) -> settings.setSettingsAdvAutorun(checked));
        root.addView(enabled);
        fromButton = new Button(getActivity());
        // The key strings passed here must match the ones the AppSettings getters read, including
        // the end minute key as spelled below.
        fromButton.setOnClickListener(v -> pickTime("settings_adv_autorun_from_hour", "settings_adv_autorun_from_min",
                settings.getAutorunFromHour(), settings.getAutorunFromMin()));
        root.addView(fromButton);
        toButton = new Button(getActivity());
        toButton.setOnClickListener(v -> pickTime("settings_adv_autorun_to_hour", "settings_adv_autorun_tto_min",
                settings.getAutorunToHour(), settings.getAutorunToMin()));
        root.addView(toButton);
        // Called only after both buttons exist, because showWindow sets text on both.
        showWindow();
        return root;
    }

    public void pickTime(final String hourKey, final String minuteKey, int hour, int minute) {
        showTimePickerDialog(hour, minute, new TimePickerCallback() {
            @Override
            public void onTimeSelected(DialogInterface dialog, int h, int m) {
                // The hour and minute are stored separately under the keys pickTime received, so
                // one method serves both ends of the window.
                settings.setIntPref(hourKey, h);
                settings.setIntPref(minuteKey, m);
                // The buttons are relabelled from the settings just stored, so they show the new
                // time.
                showWindow();
            }

            // Cancelling leaves the stored time and the button labels unchanged.
            @Override
            public void onCancelled(DialogInterface dialog) {
            }
        }, settings.is24HourFormat());
    }

    public void showWindow() {
        fromButton.setText(settings.getAutorunFromFormatted());
        toButton.setText(settings.getAutorunToFormatted());
    }
}
