/*
 * Hosts one ClockView face as its only child and keeps it in step with AppSettings and the ticker.
 * refresh runs at construction and can be called again: it builds a new face only when
 * clock_config differs from the one last built, then copies the format options onto the face and
 * lays it out again. The ticker runs only while the view is attached, and its callbacks reach this
 * view through the SettingsListener methods, which pass each tick on to the current face.
 */
package com.brivirel.myclockfree.view;

import android.content.Context;
import android.text.format.Time;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.clock.ClockTicker;
import com.brivirel.myclockfree.listener.SettingsListener;

/**
 * The main screen's clock: holds the face chosen by clock_config (6 thin line, 7 antique, 8 wordy,
 * 9 ultrasonic, the others digital), applies the display settings (24 h, seconds, week day) and
 * ticks it every second while attached.
 */
public class ClockSV extends FrameLayout implements SettingsListener {
    public ClockView face;
    private int faceConfig = -1;
    private final ClockTicker ticker = new ClockTicker();

    public ClockSV(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered before refresh, so the ticker already has this view as its listener when it
        // is started on attach.
        ticker.addListener(this);
        refresh();
    }

    /** Re-reads the settings, swapping the face when clock_config changed. */
    public void refresh() {
        AppSettings settings = App.getAppSettingsOrNull();
        int config = settings.getClockConfig();
        // The first call always builds a face because face is null. Config 7 followed by 7 keeps
        // the same AntiqueClock and only updates its options; 7 followed by 8 replaces it with a
        // WordyClock.
        if (face == null || config != faceConfig) {
            // Drops the old face so the new one stays the only child.
            removeAllViews();
            face = createFace(getContext(), config);
            faceConfig = config;
            addView(face, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        face.timeFormat = settings.is24HourFormat() ? ClockView.TIME_FORMAT_24H : ClockView.TIME_FORMAT_12H;
        face.showSeconds = settings.isSettingsShowSeconds();
        face.showDay = settings.isShowWeekDay();
        // Geometry is recomputed after the options change, because the format, seconds and
        // week-day settings are inputs to layoutClock.
        face.layoutClock();
        face.invalidate();
    }

    /**
     * Any value other than 6 to 9, for example 0, 3 or -1, gives a DigitalClock.
     */
    static ClockView createFace(Context context, int config) {
        switch (config) {
            case 6:
                return new ThinlineClock(context);
            case 7:
                return new AntiqueClock(context);
            case 8:
                return new WordyClock(context);
            case 9:
                return new UltrasonicClock(context);
            default:
                return new DigitalClock(context);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ticker.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The ticker stops before the detach completes, so no ticks reach the face after the view
        // has left the window.
        ticker.stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void onSecondChanged(Time time) {
        face.onSecondTick(time);
    }

    @Override
    public void onMinuteChanged(Time time) {
        // onTimeUpdate always invalidates, whereas onSecondTick redraws only when showSeconds is
        // set. A face with seconds hidden therefore still redraws once a minute.
        face.onMinuteTick(time);
        face.onTimeUpdate(time);
    }

    @Override
    public void onHourChanged(Time time) {
        face.onHourTick(time);
    }

    @Override
    public void onDayChanged(Time time) {
        // A new day only redraws the face and passes it no new time.
        face.invalidate();
    }
}
