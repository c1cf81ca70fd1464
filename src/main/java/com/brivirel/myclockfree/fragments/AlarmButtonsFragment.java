package com.brivirel.myclockfree.fragments;

import androidx.annotation.Nullable;

import com.brivirel.myclockfree.activity.MainActivity;
import com.brivirel.myclockfree.data.Alarm;

/**
 * The ringing alarm's buttons over the main screen: the alarm screen (with the interstitial
 * paused) in the form the main screen controller drives it. A fake one previews an alarm and
 * plays it; the ringing alarm plays in AlarmService, and its buttons run the host's stop and snooze.
 */
public class AlarmButtonsFragment extends AdAlarmDismissFragment {

    public AlarmButtonsFragment() {
        // Back does not close a ringing alarm's buttons.
        cancelable = false;
        // Snooze is the host's, as from the notification: the alarm snoozes for its minutes (or
        // stops when it can't snooze).
        setSnoozeAction(() -> ((MainActivity) getActivity()).dismissAlarm("Snooze Button"));
    }

    @Override
    public AlarmButtonsFragment setAlarm(@Nullable Alarm alarm) {
        super.setAlarm(alarm);
        return this;
    }

    public AlarmButtonsFragment setFake(boolean fake) {
        setPlayOnStart(fake);
        return this;
    }

    public AlarmButtonsFragment setOnStopAlarmListener(Runnable listener) {
        setDismissAction(listener);
        return this;
    }

    /**
     * The timer stops from its own button (TimerButtonFragment); these buttons have none.
     */
    public AlarmButtonsFragment setOnStopTimerListener(Runnable listener) {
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
