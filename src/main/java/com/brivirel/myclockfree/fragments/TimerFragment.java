/*
 * Shows the countdown length and has start and stop buttons. The length is stored in settings as
 * hour, minute and seconds. pickTime edits only the hour and minute, and showTime redraws the
 * label from the stored values. startTimer turns the length into total seconds and configures the
 * timer service. stopTimer stops whichever service is running.
 */
package com.brivirel.myclockfree.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.service.ServiceManager;

/**
 * The countdown timer page: its length (countdown timer hour/minute) and start/stop through the
 * timer service.
 */
public class TimerFragment extends BaseFragment {
    /**
     * Assigned before any view is built, because showTime reads it at the end of onCreateView.
     */
    public AppSettings settings;
    public TextView timeLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settings = App.getAppSettingsOrNull();
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        timeLabel = new TextView(getActivity());
        timeLabel.setId(R.id.timerInterval);
        timeLabel.setTextSize(40);
        timeLabel.setOnClickListener(v -> pickTime());
        root.addView(timeLabel);
        Button start = new Button(getActivity());
        start.setId(R.id.startButton);
        start.setText(R.string.start);
        start.setOnClickListener(v -> startTimer());
        root.addView(start);
        Button stop = new Button(getActivity());
        stop.setText(R.string.stop);
        stop.setOnClickListener(v -> stopTimer());
        root.addView(stop);
        // Needs timeLabel, so it stays after the label is created.
        showTime();
        return root;
    }

    public void pickTime() {
        // Opens at the stored length and passes true where NextAlarmFragment passes the user's
        // 24-hour setting.
        showTimePickerDialog(settings.getCountdownTimerHour(), settings.getCountdownTimerMinute(), new TimePickerCallback() {
            @Override
            public void onTimeSelected(DialogInterface dialog, int hour, int minute) {
                settings.setCountdownTimerHour(hour);
                settings.setCountdownTimerMinute(minute);
                // The stored seconds are kept, and the label shows them along with the new hour
                // and minute.
                showTime();
            }

            @Override
            public void onCancelled(DialogInterface dialog) {
            }
        }, true);
    }

    public void showTime() {
        // For example, 1 hour, 5 minutes, 0 seconds shows "01:05:00".
        timeLabel.setText(String.format("%02d:%02d:%02d", settings.getCountdownTimerHour(),
                settings.getCountdownTimerMinute(), settings.getCountdownTimerSeconds()));
    }

    public void startTimer() {
        // For example, 1 h 30 min 15 s gives 3600 + 1800 + 15 = 5415 seconds. It is computed once
        // and captured by the lambda below.
        final int total = settings.getCountdownTimerHour() * 3600 + settings.getCountdownTimerMinute() * 60
                + settings.getCountdownTimerSeconds();
        // The lambda gets the timer service, then sets the volume and length before calling start.
        ServiceManager.Companion.getInstance().startTimer(getActivity(), service -> {
            service.setVolume(settings.getCountdownTimerVolume());
            service.getClock().setTotalSeconds(total);
            service.start();
        });
    }

    public void stopTimer() {
        // With no timer service, the tap does nothing.
        if (ServiceManager.Companion.getInstance().getTimerService() != null) {
            ServiceManager.Companion.getInstance().getTimerService().stopAlarm();
        }
    }
}
