package com.brivirel.myclockfree;

/** The app's array resources under the names the code uses. */
public final class ArrayIds {
    public static final int alarm_set = R.array.alarm_set;
    public static final int repeat_pref_entries = R.array.repeat_pref_entries;
    public static final int ringtone_entries = R.array.ringtone_entries;
    public static final int ringtone_entryValues = R.array.ringtone_entryValues;
    public static final int snooze_duration_entries = R.array.snooze_duration_entries;
    public static final int snooze_duration_values = R.array.snooze_duration_values;
}
