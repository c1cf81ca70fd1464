/*
 * Maps ad placement spots from Am3GHelper to interstitial types, each carrying its event name
 * string.
 */
package com.brivirel.myclockfree.ads;

import android.support.annotation.Nullable;

import com.brivirel.myclockfree.am3g.Am3GHelper;

public enum InterType {
    STARTING_ADS("AdsAfterTutorial"),
    ON_ALARM_SAVE("inter_on_alarm_save"),
    ON_ALARM_STOP("stop_an_alarm"),
    ON_ALARMS_CLOSE("close_on_alarms");

    public final String EVENT_NAME;

    InterType(String eventName) {
        EVENT_NAME = eventName;
    }

    /**
     * Compares with ==, so a null spot returns null without throwing. Every Spot constant is
     * mapped, with created and edited both collapsing to ON_ALARM_SAVE, so null comes back only
     * for null input.
     */
    @Nullable
    public static InterType fromSpot(Am3GHelper.Spot spot) {
        InterType interType = null;

        if (spot == Am3GHelper.Spot.ALARM_CREATED
                || spot == Am3GHelper.Spot.ALARM_EDITED) {
            interType = ON_ALARM_SAVE;
        } else if (spot == Am3GHelper.Spot.ALARM_DISMISS) {
            interType = ON_ALARM_STOP;
        } else if (spot == Am3GHelper.Spot.ALARMS_CLOSE) {
            interType = ON_ALARMS_CLOSE;
        } else if (spot == Am3GHelper.Spot.START_SESSION) {
            interType = STARTING_ADS;
        }

        return interType;
    }
}
