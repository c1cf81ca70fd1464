/*
 * Models one alarm row as public fields plus accessors, many of which are aliases over the same
 * field. A stored row is read by the Cursor constructor, which looks up each column by name and
 * then loads the repeat days. A new alarm comes from the no-arg constructor or from Builder.
 * save() fills the timestamps, derives alarm_time through Alarm, writes the row and then its days.
 * The repeat flag is never stored as a column; it is derived from whether the day list is empty.
 */
package com.brivirel.myclockfree.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One row of my_alarms, with its repeat days from alarm_to_day. Alarm adds the trigger-time
 * logic on top of it.
 */
public class AlarmBase {
    /**
     * Row id. 0 means the alarm has not been inserted yet, which is what isNew and save test.
     */
    public long id;
    public boolean enabled;
    public boolean repeat;
    public String title;
    public int sound;
    public int hour;
    public int minute;
    public int snoozeMinutes;
    /** Snooze time stamp (column snooze_ts): the alarm rings again at this time when it is later than now. */
    public long nextTime;
    public int sortOrder;
    /**
     * Creation time in epoch milliseconds. 0 means unset, and save then fills in the current time.
     */
    public long createdAt;
    public long updatedAt;
    public int flags;
    public int mode;
    /**
     * Repeat day ids. setSelectedDays replaces the whole list and sets repeat from whether it is
     * empty.
     */
    public ArrayList<Integer> days = new ArrayList<Integer>();
    public long lastTime;
    public int snoozeCount;
    public boolean active;
    public long startTime;
    public String tag;
    public String label;
    public String owner;
    public long groupId;
    public long specificDate;
    /** The time this alarm rings next, as computed when it was last saved. */
    public long alarmTime;

    public int volume;
    public boolean vibrate;
    public boolean increase;
    public boolean flash;
    public boolean preAlarm;
    public boolean snooze;
    public boolean silent;
    public int dismissType;
    public int duration;
    public int eventId;
    public String eventTitle;
    public long skipTime;
    public int preAlarmOffset;

    /**
     * Every field keeps its default: id 0, an empty day list and repeat false.
     */
    public AlarmBase() {
    }

    public AlarmBase(Cursor c) {
        // Each column is looked up by name, so the cursor must include every one of these columns;
        // a missing one makes getColumnIndexOrThrow throw.
        id = c.getLong(c.getColumnIndexOrThrow("_id"));
        // An integer flag reads as true only when it is greater than zero.
        enabled = c.getInt(c.getColumnIndexOrThrow("enabled")) > 0;
        active = c.getInt(c.getColumnIndexOrThrow("active")) > 0;
        hour = c.getInt(c.getColumnIndexOrThrow("hour"));
        minute = c.getInt(c.getColumnIndexOrThrow("min"));
        label = c.getString(c.getColumnIndexOrThrow("label"));
        title = c.getString(c.getColumnIndexOrThrow("title"));
        sound = c.getInt(c.getColumnIndexOrThrow("ringtone_id"));
        volume = c.getInt(c.getColumnIndexOrThrow("volume"));
        vibrate = c.getInt(c.getColumnIndexOrThrow("vibrate")) > 0;
        increase = c.getInt(c.getColumnIndexOrThrow("increase")) > 0;
        flash = c.getInt(c.getColumnIndexOrThrow("flash")) > 0;
        preAlarm = c.getInt(c.getColumnIndexOrThrow("pre_alarm")) > 0;
        preAlarmOffset = c.getInt(c.getColumnIndexOrThrow("pre_alarm_offset"));
        snooze = c.getInt(c.getColumnIndexOrThrow("snooze")) > 0;
        silent = c.getInt(c.getColumnIndexOrThrow("silent")) > 0;
        snoozeMinutes = c.getInt(c.getColumnIndexOrThrow("snooze_min"));
        nextTime = c.getLong(c.getColumnIndexOrThrow("snooze_ts"));
        snoozeCount = c.getInt(c.getColumnIndexOrThrow("snooze_count"));
        dismissType = c.getInt(c.getColumnIndexOrThrow("dismiss_type"));
        // The type column is held in mode.
        mode = c.getInt(c.getColumnIndexOrThrow("type"));
        duration = c.getInt(c.getColumnIndexOrThrow("duration"));
        // The date column is held in specificDate, in epoch milliseconds, which is how formatDate
        // reads it.
        specificDate = c.getLong(c.getColumnIndexOrThrow("date"));
        eventId = c.getInt(c.getColumnIndexOrThrow("event_id"));
        eventTitle = c.getString(c.getColumnIndexOrThrow("event_title"));
        skipTime = c.getLong(c.getColumnIndexOrThrow("skip_time"));
        lastTime = c.getLong(c.getColumnIndexOrThrow("last_time"));
        alarmTime = c.getLong(c.getColumnIndexOrThrow("alarm_time"));
        startTime = c.getLong(c.getColumnIndexOrThrow("start_time"));
        flags = c.getInt(c.getColumnIndexOrThrow("flags"));
        sortOrder = c.getInt(c.getColumnIndexOrThrow("sort_order"));
        tag = c.getString(c.getColumnIndexOrThrow("tag"));
        owner = c.getString(c.getColumnIndexOrThrow("owner"));
        groupId = c.getLong(c.getColumnIndexOrThrow("group_id"));
        createdAt = c.getLong(c.getColumnIndexOrThrow("created"));
        updatedAt = c.getLong(c.getColumnIndexOrThrow("updated"));
        // The days come from a separate AlarmDayDao query, so each row read here costs one more
        // query. setSelectedDays also derives repeat from them.
        setSelectedDays(new AlarmDayDao().getDaysForAlarm(id));
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Inserts the row when the alarm has no id yet, else updates it; the repeat days are replaced.
     * alarm_time takes the time the alarm rings next. Returns the row id.
     */
    public long save() {
        // createdAt is stamped only when it is still 0, for example not after initialize or a
        // cursor read. updatedAt moves on every save.
        if (createdAt == 0) {
            createdAt = System.currentTimeMillis();
        }
        updatedAt = System.currentTimeMillis();
        // alarm_time is recomputed on every save, so a value set earlier through Builder.setTime
        // is replaced before it is stored.
        alarmTime = new Alarm(this).getForcedTriggerTime();

        ContentValues v = new ContentValues();
        // Booleans are stored as the integers 1 or 0, which the cursor constructor reads back with
        // > 0.
        v.put("enabled", enabled);
        v.put("active", active);
        v.put("hour", hour);
        v.put("min", minute);
        v.put("label", label);
        v.put("title", title);
        v.put("ringtone_id", sound);
        v.put("volume", volume);
        v.put("vibrate", vibrate);
        v.put("increase", increase);
        v.put("flash", flash);
        v.put("pre_alarm", preAlarm);
        v.put("pre_alarm_offset", preAlarmOffset);
        v.put("snooze", snooze);
        v.put("silent", silent);
        v.put("snooze_min", snoozeMinutes);
        // snooze_ts holds nextTime, the field that the snooze setters write.
        v.put("snooze_ts", nextTime);
        v.put("snooze_count", snoozeCount);
        v.put("dismiss_type", dismissType);
        v.put("type", mode);
        v.put("duration", duration);
        v.put("date", specificDate);
        v.put("event_id", eventId);
        v.put("event_title", eventTitle);
        v.put("skip_time", skipTime);
        v.put("last_time", lastTime);
        v.put("alarm_time", alarmTime);
        v.put("start_time", startTime);
        v.put("flags", flags);
        v.put("sort_order", sortOrder);
        v.put("tag", tag);
        v.put("owner", owner);
        v.put("group_id", groupId);
        v.put("created", createdAt);
        v.put("updated", updatedAt);

        SQLiteDatabase db = App.getInstance().getAppDatabase().getWritableDatabase();
        // An id of 0 inserts the row and takes the new row id. SQLiteDatabase.insert returns -1
        // when the insert fails, and that value is then kept as the id.
        if (id == 0) {
            id = db.insert("my_alarms", null, v);
        } else {
            db.update("my_alarms", v, "_id=?", new String[]{String.valueOf(id)});
        }
        // The days are written after the row so that a newly inserted alarm passes its new id
        // rather than 0.
        new AlarmDayDao().saveDaysForAlarm(id, days);
        return id;
    }

    /**
     * persist and markChanged both just call save and drop the returned id.
     */
    public void persist() {
        save();
    }

    public void markChanged() {
        save();
    }

    /**
     * Stamps createdAt now, and save then keeps this value instead of setting its own.
     */
    public void initialize() {
        createdAt = System.currentTimeMillis();
    }

    public boolean isNew() {
        return id == 0;
    }

    /**
     * Same test as isNew: an alarm that has no row id.
     */
    public boolean isPreview() {
        return id == 0;
    }

    public long getId() {
        return id;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The user's on/off switch; the store schedules by the active flag, which follows it. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        this.active = enabled;
    }

    /**
     * Scheduling here follows only enabled, not active.
     */
    public boolean isScheduled() {
        return isEnabled();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean getRepeat() {
        return repeat;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public boolean isRepeating() {
        return repeat;
    }

    public boolean isOneTime() {
        return !repeat;
    }

    public boolean usesWeekdays() {
        return repeat;
    }

    public ArrayList<Integer> getDays() {
        return days;
    }

    public ArrayList<Integer> getSelectedDays() {
        return days;
    }

    /** Null means no repeat days. */
    public void setSelectedDays(ArrayList<Integer> selectedDays) {
        // The list is copied, so later changes to the caller's list do not reach this alarm. For
        // example, days [2, 4] set repeat to true, while null or an empty list set it to false.
        days = selectedDays == null ? new ArrayList<Integer>() : new ArrayList<Integer>(selectedDays);
        repeat = !days.isEmpty();
    }

    public int getDayCount() {
        return days.size();
    }

    public String getDaysString(String separator) {
        return DayOfWeekDao.formatRepeatDays(days, separator);
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Notes are the label column under another name, and setNotes writes the same field.
     */
    public String getNotes() {
        return label;
    }

    public void setNotes(String notes) {
        label = notes;
    }

    public int getSound() {
        return sound;
    }

    public int getRingtoneId() {
        return sound;
    }

    public void setRingtoneId(int ringtoneId) {
        sound = ringtoneId;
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

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean isIncrease() {
        return increase;
    }

    public void setIncrease(boolean increase) {
        this.increase = increase;
    }

    public boolean isFlash() {
        return flash;
    }

    public void setFlash(boolean flash) {
        this.flash = flash;
    }

    public boolean isPreAlarm() {
        return preAlarm;
    }

    public boolean isPreAlarmEnabled() {
        return preAlarm;
    }

    public void setPreAlarm(boolean preAlarm) {
        this.preAlarm = preAlarm;
    }

    public void setPreAlarmOffset(int preAlarmOffset) {
        this.preAlarmOffset = preAlarmOffset;
    }

    public boolean isSnoozeEnabled() {
        // Snooze counts as on only when the flag is set and the interval is positive. With snooze
        // true and 0 minutes it reads false.
        return snooze && snoozeMinutes > 0;
    }

    public boolean canSnooze() {
        return isSnoozeEnabled();
    }

    public int getSnoozeMinutes() {
        return snoozeMinutes;
    }

    public void setSnoozeMinutes(int snoozeMinutes) {
        this.snoozeMinutes = snoozeMinutes;
        // The flag follows the minutes: setting 0 turns snooze off, and setting 10 turns it on.
        snooze = snoozeMinutes > 0;
    }

    public long getNextTime() {
        return nextTime;
    }

    /**
     * setNextTime, setNextTrigger and setSnoozeTime all write the same nextTime field.
     */
    public void setNextTime(long nextTime) {
        this.nextTime = nextTime;
    }

    public void setNextTrigger(long nextTime) {
        this.nextTime = nextTime;
    }

    public void setSnoozeTime(long snoozeTime) {
        nextTime = snoozeTime;
    }

    public void clearSnooze() {
        // Clears both the snooze time stamp and the count, which ends any pending snooze.
        nextTime = 0;
        snoozeCount = 0;
    }

    public void setSnoozeCount(int snoozeCount) {
        this.snoozeCount = snoozeCount;
    }

    public int getDismissType() {
        return dismissType;
    }

    public int getDismissTypeId() {
        return dismissType;
    }

    public void setDismissType(int dismissType) {
        this.dismissType = dismissType;
    }

    public int getMode() {
        return mode;
    }

    public long getDateMillis() {
        return specificDate;
    }

    public void setDateMillis(long dateMillis) {
        specificDate = dateMillis;
    }

    /** The alarm's date with its time, e.g. "Mon, 12 May 2025, 07:30". */
    public String formatDate(boolean is24Hour) {
        // The day comes from specificDate, while hour and minute come from the alarm's own fields.
        // Seconds and milliseconds stay as they are in specificDate, and the format hides them.
        Calendar calendar = CalendarUtils.getCalendar();
        calendar.setTimeInMillis(specificDate);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // The 12-hour pattern uses h with an AM/PM marker, as in 7:30 PM; the 24-hour pattern uses
        // HH, as in 19:30.
        return DateFormat.format(is24Hour ? "EEE, d MMM yyyy, HH:mm" : "EEE, d MMM yyyy, h:mm a", calendar).toString();
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public long getSkipTime() {
        return skipTime;
    }

    /** A repeating alarm leaves out the occurrence at this time. */
    public void skipUntil(long time) {
        skipTime = time;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Writes the same field as setLastTime.
     */
    public void setLastTriggerTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Debug text. The minute is printed without padding, so 7:05 shows as 7:5.
     */
    public String describe() {
        return "Alarm " + id + " " + hour + ":" + minute + " enabled=" + enabled + " active=" + active + " days=" + days
                + " snooze_ts=" + nextTime;
    }

    /** Fills a new alarm; build() gives it without an id, save() stores it. */
    public static class Builder {
        /**
         * Each Builder fills one AlarmBase, and build returns that same object. Calling build
         * twice gives the same instance, and later setter calls change an alarm already returned.
         */
        private final AlarmBase alarm = new AlarmBase();

        public Builder setId(long id) {
            alarm.id = id;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            // Goes through setEnabled, so active is set as well; a later setActive call overrides
            // it.
            alarm.setEnabled(enabled);
            return this;
        }

        /**
         * Sets only active and leaves enabled as it was.
         */
        public Builder setActive(boolean active) {
            alarm.active = active;
            return this;
        }

        public Builder setLabel(String label) {
            alarm.label = label;
            return this;
        }

        /**
         * The name goes into title, not into label.
         */
        public Builder setName(String name) {
            alarm.title = name;
            return this;
        }

        public Builder setType(int type) {
            alarm.mode = type;
            return this;
        }

        public Builder setHour(int hour) {
            alarm.hour = hour;
            return this;
        }

        public Builder setMinute(int minute) {
            alarm.minute = minute;
            return this;
        }

        public Builder setDays(ArrayList<Integer> days) {
            // Goes through setSelectedDays, so the list is copied and repeat is derived from it.
            alarm.setSelectedDays(days);
            return this;
        }

        public Builder setVolume(int volume) {
            alarm.volume = volume;
            return this;
        }

        public Builder setVibrate(boolean vibrate) {
            alarm.vibrate = vibrate;
            return this;
        }

        public Builder setTime(long time) {
            // save recomputes alarmTime, so this value lasts only until the alarm is saved.
            alarm.alarmTime = time;
            return this;
        }

        public Builder setDismissType(int dismissType) {
            alarm.dismissType = dismissType;
            return this;
        }

        public Builder setSnooze(boolean snooze) {
            // setSnoozeMinutes resets this flag from the minutes, so whichever of the two is
            // called last decides it.
            alarm.snooze = snooze;
            return this;
        }

        public Builder setSnoozeMinutes(int snoozeMinutes) {
            alarm.setSnoozeMinutes(snoozeMinutes);
            return this;
        }

        public Builder setPreAlarm(boolean preAlarm) {
            alarm.preAlarm = preAlarm;
            return this;
        }

        public Builder setSilent(boolean silent) {
            alarm.silent = silent;
            return this;
        }

        public Builder setRingtoneId(int ringtoneId) {
            alarm.sound = ringtoneId;
            return this;
        }

        public Builder setDuration(int duration) {
            alarm.duration = duration;
            return this;
        }

        /**
         * The alarm has id 0 unless setId was called, so save inserts it as a new row.
         */
        public AlarmBase build() {
            return alarm;
        }
    }
}
