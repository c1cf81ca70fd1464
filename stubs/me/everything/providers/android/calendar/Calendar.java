// Stand-in for me.everything:providers-android (not served): a row of the device's calendars.
package me.everything.providers.android.calendar;

public class Calendar {
    public long id;
    public String accountName;
}
