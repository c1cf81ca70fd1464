/*
 * Registers, for non-premium users only, a handler with Am4Facade for links matching SCHEME and
 * AUTHORITY, and turns each such action into an InAppShownEvent posted on the default EventBus.
 * AnalyticsTag pairs each constant with a fixed label that toString returns.
 */
package com.brivirel.myclockfree.am3g;

import com.brivirel.am4.Am4Facade;
import com.brivirel.am4.action.ActionInfo;
import com.brivirel.am4.core.LinkFormat;
import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.events.InAppShownEvent;

import de.greenrobot.event.EventBus;

public class InAppLauncher {

    private static final String SCHEME = "apalonclc";
    private static final String AUTHORITY = "inapp.com";

    public enum AnalyticsTag {

        START_SESSION("AdsAfterTutorial"), ALARM_CREATED("Alarm Created"), ALARM_EDITED("Alarm Edited"), ALARMS_CLOSE(
                "Close on alarms"), ALARM_DISMISS("Stop an alarm");

        private String analyticsTag;

        AnalyticsTag(String tag) {
            analyticsTag = tag;
        }

        @Override
        public String toString() {
            return analyticsTag;
        }
    }

    public static void registerInAppHandler() {
        if (!App.getInstance().isPremium()) {
            Am4Facade.INSTANCE.registerActionHandler(new LinkFormat(SCHEME, AUTHORITY),
                    (params, actionInfo) -> onAction(params, actionInfo)
            );
        }
    }

    /**
     * Ignores both arguments, and returning true reports the action as handled once the event is
     * posted.
     */
    public static Boolean onAction(String params, ActionInfo actionInfo) {
        EventBus.getDefault().post(new InAppShownEvent());
        return true;
    }

    public static boolean isEnabled() {
        return false;
    }
}
