/*
 * Keeps one widget's colour, alpha and focus alpha in shared preferences. It also holds, in memory
 * only, the last drawn am/pm state, hour, minute, day of week, tens of seconds and next alarm
 * time. Each setter of a stored value writes with apply and then calls changed, which tells the
 * listener if one is set. The in-memory values start at -1, meaning not yet drawn, and release
 * sets them back to -1.
 */
package com.brivirel.myclockfree.widget;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A widget's settings: WidgetConfig's display flags plus its colour and alpha (in the same
 * "widget-config-<id>" file), and the values last drawn, which the digital widgets compare to
 * draw only what changed. The listener (the configuration screen) is told of each change.
 */
public class WidgetSettings extends WidgetConfig {
    public interface Listener {
        void onWidgetSettingsChanged();
    }

    private static final String KEY_COLOR = "COLOR";
    private static final String KEY_ALPHA = "ALPHA";
    private static final String KEY_FOCUS_ALPHA = "FOCUS_ALPHA";

    private final SharedPreferences prefs;
    private Listener listener;
    /**
     * True until a caller clears it with setNeedsRedraw; isFirstDraw reads it.
     */
    private boolean needsRedraw = true;
    /**
     * This class only holds these values, and -1 means unset; the drawing code compares against
     * them and gives them their meaning.
     */
    private int amPmState = -1;
    private int hour = -1;
    private int minute = -1;
    private int lastDayOfWeek = -1;
    private int lastSecondTens = -1;
    private int lastNextAlarmTime = -1;

    public WidgetSettings(Context context, int widgetId) {
        super(context, widgetId);
        prefs = context.getSharedPreferences(WIDGET_CONFIG + widgetId, Context.MODE_PRIVATE);
    }

    /**
     * Returns this so the call can be chained on the constructor.
     */
    public WidgetSettings setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * With no listener set, changes are still stored, but nobody is told.
     */
    private void changed() {
        if (listener != null) {
            listener.onWidgetSettingsChanged();
        }
    }

    /** -1 while no colour is stored. */
    public int getColor() {
        return prefs.getInt(KEY_COLOR, -1);
    }

    public void setColor(int color) {
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // getColor returns the new value straight after.
        prefs.edit().putInt(KEY_COLOR, color).apply();
        changed();
    }

    /** 0-255, 255 while unset. */
    public int getBrightness() {
        return prefs.getInt(KEY_ALPHA, 255);
    }

    public void setAlpha(int alpha) {
        prefs.edit().putInt(KEY_ALPHA, alpha).apply();
        changed();
    }

    public void setFocusAlpha(int alpha) {
        prefs.edit().putInt(KEY_FOCUS_ALPHA, alpha).apply();
        changed();
    }

    /** The focus alpha, 255 while unset. */
    public int getSize() {
        return prefs.getInt(KEY_FOCUS_ALPHA, 255);
    }

    public boolean isFirstDraw() {
        return needsRedraw;
    }

    public void setNeedsRedraw(boolean needsRedraw) {
        this.needsRedraw = needsRedraw;
    }

    /** Forgets the values last drawn, so the next draw is complete. */
    public void release(boolean redraw) {
        needsRedraw = redraw;
        amPmState = hour = minute = lastDayOfWeek = lastSecondTens = lastNextAlarmTime = -1;
    }

    public int getAmPmState() {
        return amPmState;
    }

    public void setAmPmState(int amPmState) {
        this.amPmState = amPmState;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getLastDayOfWeek() {
        return lastDayOfWeek;
    }

    public void setLastDayOfWeek(int lastDayOfWeek) {
        this.lastDayOfWeek = lastDayOfWeek;
    }

    public int getLastSecondTens() {
        return lastSecondTens;
    }

    public void setLastSecondTens(int lastSecondTens) {
        this.lastSecondTens = lastSecondTens;
    }

    public int getLastNextAlarmTime() {
        return lastNextAlarmTime;
    }

    public void setLastNextAlarmTime(int lastNextAlarmTime) {
        this.lastNextAlarmTime = lastNextAlarmTime;
    }
}
