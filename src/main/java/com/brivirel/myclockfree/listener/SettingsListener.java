package com.brivirel.myclockfree.listener;

import android.text.format.Time;

/** Told by clock.ClockTicker when the second, minute, hour or day changes. */
public interface SettingsListener {
    void onSecondChanged(Time time);

    void onMinuteChanged(Time time);

    void onHourChanged(Time time);

    void onDayChanged(Time time);
}
