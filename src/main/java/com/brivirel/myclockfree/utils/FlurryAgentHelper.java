package com.brivirel.myclockfree.utils;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

import java.util.Map;
import java.util.TreeMap;

public class FlurryAgentHelper {

    /**
     * Starts a Flurry session for the given activity.
     * @param activity
     */
    public static void onStartSession(Activity activity) {
        // Every session is opened with the key from Const.FLURRY_API_KEY.
        FlurryAgent.onStartSession(activity, Const.FLURRY_API_KEY);
    }

    /**
     * Ends the Flurry session for the given activity.
     * @param activity
     */
    public static void onEndSession(Activity activity) {
        FlurryAgent.onEndSession(activity);
    }

    /**
     * Basic FLurry event logging method.
     * @param eventString
     */
    public static void logEvent(String eventString) {
        FlurryAgent.logEvent(eventString);
    }

    /**
     * Tracks Widget types(dimensions) users picked
     * @param classname
     * @param codeVersion
     */
    public static void onWidgetAdded (String classname, String codeVersion) {
        Map<String, String> specific = new TreeMap<String, String>();
        // Class name and code version joined by '_', e.g. "A" and "2" give "A_2".
        specific.put("type", classname + '_' + codeVersion);
        FlurryAgent.logEvent("Widget added", specific);
    }

    /**
     * Log the number of alarms on the hardware.
     * A single event is logged with both the active and inactive numbers.
     * @param activeAlarms
     * @param inactiveAlarms
     */
    public static void logNumberOfAlarms(int activeAlarms, int inactiveAlarms) {

        // Counts are bucketed so the event name takes only a few distinct values. For example, 3
        // active and 15 inactive log "...3 active + 11 - 20 inactive".
        String event = String.format("Total number of alarms on device: %s active + %s inactive", getAlarmCount(activeAlarms), getAlarmCount(inactiveAlarms));
        FlurryAgent.logEvent(event);
    }

    // exact count below 8, otherwise grouped into ranges 8-10, 11-20 and >20
    private static String getAlarmCount(int alarmsCount) {

        // Negative counts fall into the exact branch and are printed as they are.
        return alarmsCount < 8 ? String.valueOf(alarmsCount) : (alarmsCount < 11 ? "8 - 10" : (alarmsCount < 21 ? "11 - 20" : ">20") );
    }

}
