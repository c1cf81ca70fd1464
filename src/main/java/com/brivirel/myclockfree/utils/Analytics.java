/*
 * Static analytics helpers. Some send typed events through BigFoot; the rest send an event name
 * and a Bundle of parameters through a Facebook AppEventsLogger, which is built anew from the app
 * context on each call. Shared static state records how the app was opened: launchMode,
 * savedLaunchMode as the mode to return to after charging, the chargeModeActive flag, and a
 * running count of gentle pre-alarms. getLaunchModeLabel turns this state into the source or mode
 * text that several events carry. The mode setters are expected to run before those events fire.
 */
package com.brivirel.myclockfree.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.android.event.manual.ChargingScreenLaunchedEvent;
import com.brivirel.android.event.manual.ManualTutorialEvent;
import com.brivirel.android.event.manual.StartFromDeeplinkEvent;
import com.brivirel.android.event.manual.StartFromWidgetEvent;
import com.brivirel.android.event.manual.WidgetInstalledEvent;
import com.brivirel.android.event.purchase.CheckoutFailedEvent;
import com.brivirel.android.event.tutorial.TutorialShownEvent;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.bigfoot.BigFoot;
import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.analytics.AlarmStoppedEvent;
import com.brivirel.myclockfree.analytics.NightstandDurationEvent;
import com.brivirel.myclockfree.analytics.StartFromIconEvent;
import com.brivirel.myclockfree.data.AlarmBase;
import com.brivirel.myclockfree.dismiss.DismissAlarmType;
import com.brivirel.myclockfree.events.AdsLoadedPerSessionEvent;
import com.brivirel.myclockfree.fragments.Card;
import com.facebook.appevents.AppEventsLogger;

public class Analytics {

    //======================================================================================
    //  Launch modes
    //======================================================================================
    public static final int LAUNCH_MODE_DEFAULT = 0;
    /**
     * Launch mode values kept in launchMode; getLaunchModeLabel maps each one to a label.
     */
    public static final int LAUNCH_MODE_SIMPLE = 1;
    public static final int LAUNCH_MODE_RING_ALARM = 2;
    public static final int LAUNCH_MODE_SNOOZING = 3;
    public static final int LAUNCH_MODE_CHARGING = 4;
    public static final int LAUNCH_MODE_GENTLE_PRE_ALARM = 5;
    /**
     * The mode that labels are currently read from.
     */
    public static int launchMode = Analytics.LAUNCH_MODE_DEFAULT;
    /**
     * The last mode that was not charging; setChargeMode(false) restores it.
     */
    public static int savedLaunchMode = Analytics.LAUNCH_MODE_DEFAULT;
    public static boolean chargeModeActive = false;
    public static final String PARAM_TYPE = "Type";
    public static final String PARAM_COLOR = "Color";
    public static final String PARAM_SHOW_SECONDS = "Show seconds";
    public static final String PARAM_SHOW_NEXT_ALARM = "Show next active alarm";
    public static final String PARAM_24H = "24h format";
    public static final String PARAM_SHOW_DAY = "Show day";
    public static final String PARAM_YES = "Yes";
    /**
     * The "no" value is an empty string, so a false flag is sent as "".
     */
    public static final String PARAM_NO = "";

    /**
     * Raised by incrementPreAlarmCount and reset to 0 each time logGentlePreAlarmFired sends it.
     */
    public static int gentlePreAlarmCount = 0;

    public static void saveLaunchMode() {

        // The charging mode is never saved. For example, setRingAlarmMode leaves launchMode and
        // savedLaunchMode at 2; setChargeMode(true) makes launchMode 4; setChargeMode(false) puts
        // it back to 2.
        if (launchMode != LAUNCH_MODE_CHARGING)
            savedLaunchMode = launchMode;

    }

    // Set "Simple Launch Mode"
    public static void setSimpleLaunchMode() {
        launchMode = LAUNCH_MODE_SIMPLE;
        saveLaunchMode();
    }

    // Set "Ring Alarm Mode"
    public static void setRingAlarmMode() {
        launchMode = LAUNCH_MODE_RING_ALARM;
        saveLaunchMode();
    }

    // Set "Snoozing Mode"
    public static void setSnoozingMode() {
        launchMode = LAUNCH_MODE_SNOOZING;
        saveLaunchMode();
    }

    public static void setGentlePreAlarmMode() {
        launchMode = LAUNCH_MODE_GENTLE_PRE_ALARM;
        saveLaunchMode();
    }

    public static void setChargeModeActive(boolean chargeModeActive) {
        // Sets only the flag; unlike setChargeMode, it neither changes launchMode nor logs
        // anything.
        Analytics.chargeModeActive = chargeModeActive;
    }

    public static String getLaunchModeLabel() {

        // get current launch mode's label to be used in analytics events
        String launchModeLabel = "";
        // The flag affects only the simple and default modes. For example, launchMode 2 while
        // charging still gives "By Ring Alarm", while mode 0 while charging gives "By Charge
        // Mode".
        switch (launchMode) {

            case Analytics.LAUNCH_MODE_SIMPLE:
                launchModeLabel = chargeModeActive ? "By Charge Mode" : "By Simple Launch";
                break;
            case Analytics.LAUNCH_MODE_CHARGING:
                launchModeLabel = "By Charge Mode";
                break;
            case Analytics.LAUNCH_MODE_RING_ALARM:
                launchModeLabel = "By Ring Alarm";
                break;
            case Analytics.LAUNCH_MODE_SNOOZING:
                launchModeLabel = "By Snoozing";
                break;
            case Analytics.LAUNCH_MODE_GENTLE_PRE_ALARM:
                launchModeLabel = "By Gentle PreAlarm";
                break;
            default:
                launchModeLabel = chargeModeActive ? "By Charge Mode" : "By Other";

        }

        return launchModeLabel;

    }

    public static void trackStartFromWidget(String widgetType) {
        BigFoot.trackEvent(new StartFromWidgetEvent(widgetType));
    }

    public static void logAlarmListOpened(String typeName, String typeValue) {
        String CHANGE_TYPE = "Alarm List Opened";
        Context context = App.getAppContextOrNull();
        AppEventsLogger fbLog = AppEventsLogger.newLogger(context) ;
        Bundle parameters = new Bundle();
        // The key and value come from the caller as given, under one fixed event name.
        parameters.putString(typeName, typeValue);
        fbLog.logEvent(CHANGE_TYPE, parameters);
    }

    public static void logAdsLoadedPerSession(long sessionDuration, int cachedInterCount, int bannerLoadedCount) {

        // Sends the three session counts as one BigFoot event.
        BigFoot.trackEvent(new AdsLoadedPerSessionEvent(sessionDuration, cachedInterCount, bannerLoadedCount));

        StringBuilder sb = new StringBuilder();
        sb.append("onAdsLoadedPerSessionEvent sessionDuration == ");
        sb.append(sessionDuration);
        sb.append(" cachedInterCount == ");
        sb.append(cachedInterCount);
        sb.append(" bannerLoadedCount == ");
        sb.append(bannerLoadedCount);

    }

    public static void logBannerShown(String source) {
        String BANNER_SHOWN = "Banner Shown";
        Context context = App.getAppContextOrNull();
        AppEventsLogger fbLog = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        parameters.putString("Source", source);
        fbLog.logEvent(BANNER_SHOWN, parameters);
    }

    public static void logBannerShownWithCurrentSource() {
        // The source is the label of the current launch mode at the moment of the call.
        String source = getLaunchModeLabel();
        logBannerShown(source);
    }

    public static void logCalendarAlarmWithCalendar() {
        final String eventName = "Calendar Usage";
        Context context = App.getAppContextOrNull();
        AppEventsLogger fbLog = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        // Same "Calendar Usage" event as the other calendar helpers; only the parameter key tells
        // the cases apart.
        parameters.putString("Alarm On The Date With Calendar", "Yes");
        fbLog.logEvent(eventName, parameters);
    }

    public static void logCalendarAlarmWithoutCalendar() {
        final String eventName = "Calendar Usage";
        Context context = App.getAppContextOrNull();
        AppEventsLogger fbLog = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        parameters.putString("Alarm On The Date Without Calendar", "Yes");
        fbLog.logEvent(eventName, parameters);
    }

    public static void logInstallSource() {
        // Logs at most once per install: the settings flag set at the end makes later calls return
        // here.
        if (App.getAppSettingsOrNull().isInstallSource()) {
            return;
        }

        final String eventName = "Install Source";
        Context context = App.getAppContextOrNull();
        AppEventsLogger fbLog = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        String installer;
        installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // A null or empty installer name is sent as "undefined".
        if (installer == null || TextUtils.isEmpty(installer)) {
            installer = "undefined";
        }
        parameters.putString("Install Source", installer);
        fbLog.logEvent(eventName, parameters);

        String installSource = parameters.getString("Install Source");

        // The flag is set only after the event has been handed to the logger.
        App.getAppSettingsOrNull().setInstallSource();
    }

    public static void logEventCreated() {
        String CALENDAR_USAGE = "Calendar Usage";
        Context context = App.getAppContextOrNull();
        AppEventsLogger fbLog = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        parameters.putString("Event Created", "Yes");
        fbLog.logEvent(CALENDAR_USAGE, parameters);
    }

    public static void logCalendarPermission(boolean isGranted) {
        final String eventName = "Calendar Usage";
        Context context = App.getAppContextOrNull();
        AppEventsLogger fbLog = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        // A denied permission sends an empty string.
        parameters.putString("Permission Granted", isGranted ? "Yes" : "");
        fbLog.logEvent(eventName, parameters);
    }

    /**
     * Logs the settings of an added widget.
     * @param type - type of widget
     * @param color - color of widget
     * @param seconds - show seconds on widget
     * @param nextActiveAlarm - show next active alarm
     * @param format24 - 24h time format
     * @param showDay - show day on the widget
     */
    public static void logWidgetAdded(String type,
                                      String color,
                                      boolean seconds,
                                      String nextActiveAlarm,
                                      String format24,
                                      String showDay) {
        final String eventName = "Widget added";
        Context context = App.getAppContextOrNull();
        AppEventsLogger fbLog = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();

        parameters.putString(PARAM_TYPE, type);
        parameters.putString(PARAM_COLOR, color);
        // Only seconds is a boolean, turned into "Yes" or ""; the other values pass through
        // exactly as given.
        parameters.putString(PARAM_SHOW_SECONDS, seconds ? PARAM_YES : PARAM_NO);
        parameters.putString(PARAM_SHOW_NEXT_ALARM, nextActiveAlarm);
        parameters.putString(PARAM_24H, format24);
        parameters.putString(PARAM_SHOW_DAY, showDay);

        fbLog.logEvent(eventName, parameters);
    }

    public static void logSkinUsed(String skin) {
        // For example, "night mode" becomes "Night Mode".
        String skinValue = capitalizeWords(skin);
        String SKIN_USED = "Skin Used";
        Context context = App.getAppContextOrNull();
        AppEventsLogger fbLog = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        parameters.putString("Skin", skinValue);
        fbLog.logEvent(SKIN_USED, parameters);
    }

    public static String capitalize(String str) {
        // null or empty gives ""; otherwise only the first character is upper-cased, so "aBC"
        // gives "ABC".
        if (str == null || str.length() == 0) {
            return "";
        } else {
            return str.substring(0, 1).toUpperCase() + str.substring(1);
        }
    }

    @Nullable
    public static String capitalizeWords(String s) {
        // Splitting on single spaces keeps empty words. "a  b" gives ["a", "", "b"], which builds
        // "A " + " " + "B " and trims to "A  B".
        String[] words = s.split(" ");
        StringBuilder sb = new StringBuilder();
        int size = words.length;

        for(int index = 0; index < size; index++) {
            sb.append(capitalize(words[index].trim()) + " ");
        }

        return sb.toString().trim();
    }

    public static void logChargingScreenLaunched() {
        BigFoot.trackEvent(new ChargingScreenLaunchedEvent());
    }

    public static void logWidgetInstalled(String button) {
        BigFoot.trackEvent(new WidgetInstalledEvent(button));
    }

    public static void logPromoMessage(Card.CardType type, boolean enabled) {
        String PROMO_MESSAGE = "Promo Messages";
        Context context = App.getAppContextOrNull();
        AppEventsLogger fbLog = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        // A card type outside these three sends the event with no parameters. A disabled card
        // sends "" under its key.
        if (type == Card.CardType.NIGHTSTAND) {
            parameters.putString("Nightstand", enabled ? "clocks" : "");
        } else if (type == Card.CardType.SLEEP_TIMER) {
            parameters.putString("Status", enabled ? "sleep timer" : "");
        } else if (type == Card.CardType.PRE_ALARM ) {
            parameters.putString("Status", enabled ? "enable prealarm" : "");
        }
        fbLog.logEvent(PROMO_MESSAGE, parameters);

        String str = parameters.toString();
    }

    public static void logUpgradeClick(@NonNull String sku, @NonNull String name, @Nullable String type,
                                       @NonNull String featureId) {

        String title;

        // An empty name gives the title "Upgrade our app"; any other name gives "Settings".
        if ("".equals(name)) {
            title = "Upgrade our app";
        } else {
            title = "Settings";
        }

        BigFoot.trackEvent(new CheckoutFailedEvent(sku, title, name, type, featureId));

    }

    public static void logAlarmSaved(AlarmBase alarm) {
        String ALARM_SAVED = "Alarm Saved";
        Context context = App.getAppContextOrNull();
        AppEventsLogger fbLog = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();

        String status = alarm.isEnabled() ? "Enabled" : "Disabled" ;
        parameters.putString("Status", status);

        String newOrEdited =  alarm.isNew() ? "New" : "Edited" ;
        parameters.putString("New Or Edited", newOrEdited);

        String prealarm =  alarm.isPreAlarmEnabled() ? "Enabled" : "Disabled" ;
        parameters.putString("Gentle Prealarm", prealarm);

        String stopMethod = " ";
        // Compared by the dismiss type's index; every other type is recorded as "Stop".
        if (alarm.getDismissTypeId() == DismissAlarmType.MATH.index){
            stopMethod = "Math";
        } else if (alarm.getDismissTypeId() == DismissAlarmType.SHAKE.index){
            stopMethod = "Shake";
        } else {
            stopMethod = "Stop";
        }
        parameters.putString("Stop Method", stopMethod);

        fbLog.logEvent(ALARM_SAVED, parameters);

        String str = parameters.toString();
    }

    public static void logAlarmStopped(AlarmBase alarm, String method) {
        // Sends the alarm's snooze count with the stop method.
        BigFoot.trackEvent(new AlarmStoppedEvent(alarm.snoozeCount, method));

        String str = String.valueOf(alarm.getId());
    }

    public static void logGentlePreAlarmFired() {
        String GENTLE_PREALARM_FIRED = "Gentle Prealarm Fired";
        Context context = App.getAppContextOrNull();
        AppEventsLogger fbLog = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        // Sends the count gathered since the last call, then starts it again from zero.
        parameters.putInt("Number of Prealarms", gentlePreAlarmCount);
        fbLog.logEvent(GENTLE_PREALARM_FIRED, parameters);

        gentlePreAlarmCount = 0;

        String str = parameters.toString();

    }

    public static void incrementPreAlarmCount() {
        gentlePreAlarmCount++;
    }

    public static void logBatteryAlert() {
        String BATTERY_ALERT = "Battery Alert";
        Context context = App.getAppContextOrNull();
        AppEventsLogger fbLog = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        // Sent with an empty parameter bundle.
        fbLog.logEvent(BATTERY_ALERT, parameters);
    }

    public static void logNightstandDuration(long runningTimeSec) {
        BigFoot.trackEvent(new NightstandDurationEvent(runningTimeSec));
    }

    public static void logSleepTimerStarted(String musicType) {
        String SLEEP_TIMER = "Sleep Timer Started";
        Context context = App.getAppContextOrNull();
        AppEventsLogger fbLog = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        parameters.putString("Music Source", musicType);
        fbLog.logEvent(SLEEP_TIMER, parameters);
    }

    public static void logTimer(String name, boolean stoppedBeforeTheTime, boolean fired) {
        String TIMER = "Timer";
        Context context = App.getAppContextOrNull();
        AppEventsLogger fbLog = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        parameters.putString("Duration", name);
        // Stopping early wins over fired. If neither is true, only the duration is sent.
        if (stoppedBeforeTheTime) {
            parameters.putString("Stopped beforetime", "Yes");
        } else if (fired){
            parameters.putString("Fired", "Yes");
        }
        fbLog.logEvent(TIMER, parameters);

        String str = parameters.toString();
    }

    public static void logLocationPrePermission() {
        BigFoot.trackEvent(new TutorialShownEvent("Location Pre-permission", "Location Pre-permission screen", "Location Pre-permission", "1"));
    }

    public static void logLocationPermissionNotification() {
        BigFoot.trackEvent(new ManualTutorialEvent("Location Permission Notification", "Location Permission Notification", "Location Permission Notification"));
    }

    public static void logStartFromDeeplink(String where) {
        BigFoot.trackEvent(new StartFromDeeplinkEvent(where));
    }

    public static void logStartFromIcon() {
        BigFoot.trackEvent(new StartFromIconEvent());
    }

    @Deprecated
    public static void deprecatedNoOp() {
    }
    @Deprecated
    public static void deprecatedNoOpWithArgs(int a, boolean b) {

    }

    public static void setChargeMode(boolean chargeModeActive) {
        Analytics.chargeModeActive = chargeModeActive;

        // The charging event is logged only when charge mode turns on during an active session.
        if (chargeModeActive && SessionTracker.getInstance().isSessionActive()) {
            logChargingScreenLaunched();
        }

        if (chargeModeActive) {
            launchMode = LAUNCH_MODE_CHARGING;
        } else {
            // Turning charge mode off returns to the last mode saved by saveLaunchMode.
            launchMode = savedLaunchMode;
            getLaunchModeLabel();
        }
    }

    private static void logFacebook(String eventName, String key, String value) {
        Bundle parameters = new Bundle();
        // A null key sends the event with an empty bundle, as logEvent does.
        if (key != null) {
            parameters.putString(key, value);
        }
        AppEventsLogger.newLogger(App.getAppContextOrNull()).logEvent(eventName, parameters);
    }

    public static void logEvent(String eventName) {
        logFacebook(eventName, null, null);
    }

    public static void setProperty(String name, String value) {
        // Properties are sent as a "Property" event keyed by the property name.
        logFacebook("Property", name, value);
    }

    public static void trackOpenSource(String source) {
        logFacebook("App Opened", "Source", source);
    }

    public static void trackOpen() {
        // Same event as trackOpenSource, but with the current launch mode label as the source.
        logFacebook("App Opened", "Source", getLaunchModeLabel());
    }

    public static void trackLaunch() {
        // Sends the current launch mode label under "Mode".
        logFacebook("App Launched", "Mode", getLaunchModeLabel());
    }

    public static void trackAppCreate() {
        logEvent("App Created");
    }

    public static void trackSnooze() {
        logEvent("Alarm Snoozed");
    }

    public static void trackStopTimer() {
        logEvent("Timer Stopped");
    }

    public static void trackRepeatingDismiss() {
        logEvent("Repeating Alarm Dismissed");
    }

    public static void trackNotificationDismiss() {
        logEvent("Notification Dismissed");
    }

    public static void trackPopoverShown() {
        logEvent("Popover Shown");
    }

    public static void logDeepLinkOpened() {
        logEvent("Deep Link Opened");
    }

    public static void trackPermission(int permissionId, boolean granted) {
        // The numeric permission id becomes the key; a denied permission sends "".
        logFacebook("Permission", String.valueOf(permissionId), granted ? PARAM_YES : PARAM_NO);
    }

    public static void trackScreenState(String state) {
        logFacebook("Screen State", "State", state);
    }

    public static void logSleepSound(String sound) {
        logFacebook("Sleep Sound", "Sound", sound);
    }

    public static void logSleepTimerStop(String timeRange, String musicType, String reason) {
        // Sends all three values as given under the "Sleep Timer Stopped" event.
        Bundle parameters = new Bundle();
        parameters.putString("Duration", timeRange);
        parameters.putString("Music Source", musicType);
        parameters.putString("Reason", reason);
        AppEventsLogger.newLogger(App.getAppContextOrNull()).logEvent("Sleep Timer Stopped", parameters);
    }
}
