/*
 * A plain holder of the picker's fields with a getter and a setter for each. No setter checks
 * ranges or converts between the 12-hour and 24-hour forms.
 */
package com.brivirel.myclockfree.view.picker;

/** A time as the picker shows it: hour (1-12 or 0-23), minute, seconds, AM/PM and the format. */
public class TimeValue {
    private int hour;
    private int minute;
    private int seconds;
    private boolean is24Hours;
    /**
     * A new value reads as AM until setAm(false) is called.
     */
    private boolean am = true;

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

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public void set24Hours(boolean is24Hours) {
        this.is24Hours = is24Hours;
    }

    public boolean isAm() {
        return am;
    }

    public void setAm(boolean am) {
        this.am = am;
    }
}
