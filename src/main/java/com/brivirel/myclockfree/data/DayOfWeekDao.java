/*
 * Supplies the day_of_week reference rows and turns Calendar day numbers into localized names and
 * repeat summaries. Both queries order by sort_weight, and the name helpers look up names through
 * a Calendar in the locale of the app's resource configuration. formatRepeatDays combines these
 * pieces. It chooses between a single long name, an every-day label, and a separator-joined list
 * of short names read back through getDaysByIds. That list follows the weight order rather than
 * the caller's order.
 */
package com.brivirel.myclockfree.data;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DayOfWeekDao extends SqlHelper {

    /**
     * The _id values match Calendar.DAY_OF_WEEK (Sunday 1 through Saturday 7), so stored ids can
     * go straight to the name helpers. sort_weight puts Monday first (1) and Sunday last (7).
     */
    public static final String[] DAY_INSERT_SQL = {
        "INSERT INTO day_of_week (_id, sort_weight, title) VALUES (2, 1, 'mon');",
        "INSERT INTO day_of_week (_id, sort_weight, title) VALUES (3, 2, 'tue');",
        "INSERT INTO day_of_week (_id, sort_weight, title) VALUES (4, 3, 'wed');",
        "INSERT INTO day_of_week (_id, sort_weight, title) VALUES (5, 4, 'thu');",
        "INSERT INTO day_of_week (_id, sort_weight, title) VALUES (6, 5, 'fri');",
        "INSERT INTO day_of_week (_id, sort_weight, title) VALUES (7, 6, 'sat');",
        "INSERT INTO day_of_week (_id, sort_weight, title) VALUES (1, 7, 'sun');"
    };

    /**
     * Returns all day rows, Monday first.
     */
    public ArrayList<DayItem> getAllDays() {
        SQLiteDatabase db = App.getInstance().getAppDatabase().getWritableDatabase();;
        Cursor c = null;

        c = db.query("day_of_week", null, null,
                null, null, null, "sort_weight ASC");

        ArrayList<DayItem> days = new ArrayList<DayItem>(c.getCount());

        if (c.moveToFirst()) {
            do {
                days.add(new DayItem(c));
            } while (c.moveToNext());
        }

        c.close();
        return days;
    }
    
    /**
     * Binds each id as a string into an IN clause, with the placeholders built by makePlaceholders
     * for the list's size. Example: ids [1, 3] return the tue row (weight 2) before the sun row
     * (weight 7).
     */
    public ArrayList<DayItem> getDaysByIds(ArrayList<Integer> dayIds){
    	SQLiteDatabase db = App.getInstance().getAppDatabase().getWritableDatabase(); 
    	Cursor c = null;
    	String[] columns = new String[dayIds.size()];
    	
    	for (int i = 0; i < dayIds.size(); i++){
    		columns[i] = String.valueOf(dayIds.get(i));
    	}
    	
    	c = db.query("day_of_week", null, "_id IN(" + makePlaceholders(dayIds.size()) + ")", columns, null, null, "sort_weight ASC");
    	
    	ArrayList<DayItem> days = new ArrayList<DayItem>(c.getCount());
    	
    	if(c.moveToFirst()){
    		do {    			
    			days.add(new DayItem(c));
    		} while (c.moveToNext());
    	}
    	
    	c.close();
    	return days;
    }

    /**
     * Sets DAY_OF_WEEK on a current calendar and reads that day's short display name. day uses
     * Calendar numbering, so 2 gives Monday.
     */
    public static String getShortDayName(int day) {
        Calendar calendar = CalendarUtils.getCalendar();
        calendar.set(Calendar.DAY_OF_WEEK, day);

        Resources res = App.getResourcesOrNull();
        Locale locale = res.getConfiguration().locale;
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT,
                locale);
    }

    /**
     * Does the same as getShortDayName but returns the long display name.
     */
    public static String getLongDayName(int day) {
        Calendar calendar = CalendarUtils.getCalendar();
        calendar.set(Calendar.DAY_OF_WEEK, day);

        Resources res = App.getResourcesOrNull();
        Locale locale = res.getConfiguration().locale;
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG,
                locale);
    }

    /**
     * Maps a Calendar day constant to its every-day string resource. Any value outside SUNDAY
     * through SATURDAY returns "n/a".
     */
    public static String getEveryDayLabel(int dayId) {
        Context hostApp = App.getInstance().getApplicationContext();
        String label = "n/a";

        switch (dayId) {
            case Calendar.SUNDAY:
                label = hostApp.getResources().getString(R.string.every_sun);
                break;
            case Calendar.MONDAY:
                label = hostApp.getResources().getString(R.string.every_mon);
                break;
            case Calendar.TUESDAY:
                label = hostApp.getResources().getString(R.string.every_tue);
                break;
            case Calendar.WEDNESDAY:
                label = hostApp.getResources().getString(R.string.every_wed);
                break;
            case Calendar.THURSDAY:
                label = hostApp.getResources().getString(R.string.every_thu);
                break;
            case Calendar.FRIDAY:
                label = hostApp.getResources().getString(R.string.every_fri);
                break;
            case Calendar.SATURDAY:
                label = hostApp.getResources().getString(R.string.every_sat);
                break;
        }

        return label;
    }

    /**
     * A null or empty list gives the never-repeat label, and one day gives its long name. Seven or
     * more entries give the every-day label whatever ids they hold. Two to six are looked up and
     * joined with separator, with none after the last. Example: [6, 2] with ", " gives Monday's
     * then Friday's short names.
     */
    public static String formatRepeatDays(ArrayList<Integer> days, String separator) {
        StringBuffer s = new StringBuffer();

        if (days != null && days.size() > 0) {
            if (days.size() == 1) {
                s.append(getLongDayName(days.get(0)));
            } else if (days.size() >= 7) {
                Resources res = App.getResourcesOrNull();
                s.append(res.getString(R.string.every_day));
            } else {
                DayOfWeekDao dayDao = new DayOfWeekDao();
                ArrayList<DayItem> selectedDays = dayDao.getDaysByIds(days);

                for (int i = 0; i < selectedDays.size(); i++) {
                    // Uses the ids read back from day_of_week, so an id with no matching row is
                    // dropped from the text.
                    s.append(getShortDayName((int) selectedDays.get(i).getDayId()));
                    if (i + 1 < selectedDays.size()) {
                        s.append(separator);
                    }
                }
            }
        } else {
            Resources res = App.getResourcesOrNull();
            s.append(res.getString(R.string.repeat_never));
        }

        return s.toString();
    }
}
