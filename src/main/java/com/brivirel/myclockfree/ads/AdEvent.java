/*
 * Names each app moment that can trigger full-screen ad tracking, pairing it with the event string
 * that AdsManager.showFullScreenAd passes to Am4Facade.trackEvent. fromSpot maps a few analytics
 * tags onto these moments.
 */
package com.brivirel.myclockfree.ads;

import androidx.annotation.Nullable;

import com.brivirel.myclockfree.am3g.InAppLauncher.AnalyticsTag;

public enum AdEvent {

    STARTING_ADS("AdsAfterTutorial"),
    // Alarms

    ON_ALARM_SAVE("save_alarm"),
    ON_ALARM_STOP("stop_alarm"),
    ON_ALARMS_CLOSE("close_alarm_list"),

    // Timers

    ON_SLEEPTIMER_STOP("stop_sleeptimer"),
    ON_TIMERS_CLOSE("close_on_timers"),

    // Settings

    ON_SETTINGS_CLOSE("close_on_settings"),
    ON_HELP_CLOSE("close_on_help"),

    ON_SNOOZE("snoozeAlarm"),

    ON_ALARM_DATE_SETUP("save_on_alarmdate_setup"),

    ON_WEATHER_SETTINGS_CLOSE("close_on_weather_settings"),
    ON_WEATHER_PROMO_SCREEN_CLOSE("close_on_weather_tab"),

    ON_TIMER_STOP("stop_timer"),
    ON_GENTLE_SETUP("gentle_prealarm_setup"),

    LONG_PRESS_ENABLE_ALARM("long_press_enable_alarm");

    /**
     * Event name sent to the tracker for this moment.
     */
    public final String EVENT_NAME;

    AdEvent(final String eventName) {
        EVENT_NAME = eventName;
    }

    /**
     * Creating and editing an alarm both map to ON_ALARM_SAVE; any tag not listed, including null,
     * gives null, so callers must check the result.
     */
    @Nullable
    public static AdEvent fromSpot(AnalyticsTag tag) {
        if (tag == AnalyticsTag.ALARM_CREATED || tag == AnalyticsTag.ALARM_EDITED) {
            return ON_ALARM_SAVE;
        } else if (tag == AnalyticsTag.ALARM_DISMISS) {
            return ON_ALARM_STOP;
        } else if (tag == AnalyticsTag.ALARMS_CLOSE) {
            return ON_ALARMS_CLOSE;
        } else if (tag == AnalyticsTag.START_SESSION) {
            return STARTING_ADS;
        } else {
            return null;
        }
    }
}
