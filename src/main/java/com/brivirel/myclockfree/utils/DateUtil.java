package com.brivirel.myclockfree.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Patterns are English-only for the time parts; the day part "E" is used with the default
     * locale in both formatting and parsing.
     */
    public final static String M12 = "h:mm a";
    public final static String M24 = "HH:mm";
    public final static String D = "E"; //day, for instance, "Sun"
    public final static String DM12 = "E h:mm aa"; // for instance, "Sun 12:00 AM"
    public final static String DM24 = "E kk:mm"; //for instance, "Sun 13:00"


    /**
     * @param context - used to read the 12/24 hours display setting
     * @param cal - if null - current calendar will be used
     * @return time string for instance, "12:35 AM"
     **/
    public static String formatTime(Context context, Calendar cal) {

        if (cal == null) {
            cal = Utils.getCurrentCalendar();
        }

        //SimpleDateFormat literally interprets the am/pm, so we must
        //provide the correct format for the selected time format
        String timeFormat = isTwelveFormat(context) ? M12 : M24;
        SimpleDateFormat format = new SimpleDateFormat(timeFormat, Locale.ENGLISH);
        return format.format(cal.getTime());
    }

    
    /**
     * Produces the day name, a space, then the time, e.g. "Sun 12:00 AM".
     * getCalendarFromNextAlarmStr relies on that single space.
     */
    public static String formatDayAndTime(Context context, Calendar cal) {
        if (cal == null) {
            cal = Utils.getCurrentCalendar();
        }

        // Day name uses the default locale, the same as the parser in getCalendarFromNextAlarmStr,
        // so the two stay in step.
        SimpleDateFormat outformat = new SimpleDateFormat(D);
        return outformat.format(cal.getTime()) + ' ' + formatTime(context, cal);
    }

    
    /**
     * @param context
     * @param nextAlarmStr- for instance, "Sun 12:00..."
     * @return next ocurrence calendar
    **/
    @SuppressWarnings("null")
    public static Calendar getCalendarFromNextAlarmStr(Context context, String nextAlarmStr) throws ParseException {

        Calendar nextTimeCal = Utils.getCurrentCalendar();
        Calendar tmpDayCal = Utils.getCurrentCalendar();
        Date nextTime = new Date();
        Date weekDay = new Date();


        // parse() reads only the leading day token and ignores the rest. It throws ParseException
        // if the string doesn't start with a day name.
        weekDay = new SimpleDateFormat(D).parse(nextAlarmStr);
        // The time is everything after the first space. A string with no space throws
        // ArrayIndexOutOfBoundsException here.
        String tmp = nextAlarmStr.split(" ", 2)[1];

        //first, try 12 hours
        try {
            // 12-hour must be tried first: "HH:mm" would accept "1:00 PM" as 01:00 and drop the
            // PM. "h:mm a" rejects "13:00" because the marker is missing.
            nextTime = new SimpleDateFormat(M12, Locale.ENGLISH).parse(tmp);
        } catch (ParseException e1) {
            //then 24
            nextTime = new SimpleDateFormat(M24, Locale.ENGLISH).parse(tmp);
        }
        tmpDayCal.setTime(nextTime);
        nextTimeCal.set(Calendar.HOUR_OF_DAY, tmpDayCal.get(Calendar.HOUR_OF_DAY));
        nextTimeCal.set(Calendar.MINUTE, tmpDayCal.get(Calendar.MINUTE));
        nextTimeCal.set(Calendar.SECOND, 0);
        nextTimeCal.set(Calendar.MILLISECOND, 0);
        tmpDayCal.setTime(weekDay);
        nextTimeCal.set(Calendar.DAY_OF_WEEK, tmpDayCal.get(Calendar.DAY_OF_WEEK));
        if (nextTimeCal.before(Utils.getCurrentCalendar())) {
            nextTimeCal.add(Calendar.WEEK_OF_YEAR, 1);
        }

        return nextTimeCal;
    }
    
    public static boolean isTwelveFormat(Context context){
        
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so 12-hour is used only when "display_show_24" is stored as false.
        return !preferences.getBoolean("display_show_24", true);
    }
    
}
