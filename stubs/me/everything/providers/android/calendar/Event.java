// Stand-in for me.everything:providers-android (not served): a row of the device's calendar events.
package me.everything.providers.android.calendar;

public class Event {
    public long id;
    public String title;
    public String accountName;
    public boolean allDay;
    public boolean deleted;
    public String eventTimeZone;
    public long dTStart;
}
