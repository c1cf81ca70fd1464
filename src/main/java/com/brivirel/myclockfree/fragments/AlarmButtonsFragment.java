package com.brivirel.myclockfree.fragments;

import androidx.annotation.Nullable;

import com.brivirel.myclockfree.data.Alarm;

/**
 * The ringing alarm's buttons over the main screen: the alarm screen (with the interstitial
 * paused) in the form the main screen controller drives it. A fake one previews an alarm
 * without playing it.
 */
public class AlarmButtonsFragment extends AdAlarmDismissFragment {

    public AlarmButtonsFragment() {
        // Back does not close a ringing alarm's buttons.
        cancelable = false;
    }

    @Override
    public AlarmButtonsFragment setAlarm(@Nullable Alarm alarm) {
        super.setAlarm(alarm);
        return this;
    }

    public AlarmButtonsFragment setFake(boolean fake) {
        setPlayOnStart(!fake);
        return this;
    }

    public AlarmButtonsFragment setOnStopAlarmListener(Runnable listener) {
        setDismissAction(listener);
        return this;
    }

    public AlarmButtonsFragment setOnStopTimerListener(Runnable listener) {
        setSnoozeAction(listener);
        return this;
    }

    public void setOnWeatherVisibilityListener(VisibilityListener listener) {
        setVisibilityListener(listener);
    }

    public boolean isDisplayed() {
        return isVisible();
    }

    public boolean shouldHideWeather() {
        return hasAlarm();
    }

    public boolean isSwiping() {
        return false;
    }

    public boolean isAnimating() {
        return false;
    }

    public void setButtonsColor(int color) {
        if (areViewsReady()) {
            dismissButton.setTextColor(color);
            snoozeButton.setTextColor(color);
        }
    }

    public void refresh() {
        refreshButtons();
    }

    public void release() {
        stopPlayback();
        cancelVibration();
    }
}
