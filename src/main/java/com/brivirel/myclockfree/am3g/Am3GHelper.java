/*
 * Wraps the Am3 library: initialize sets it up with config and credentials, updateConfig replaces
 * the credentials, start and stop pass straight through, and isScreenOn reports whether its state
 * is ON_SCREEN. The key and secret are both chosen from ClockApplication's premium flag at call
 * time. So after that flag changes, updateConfig must be called for Am3 to receive the matching
 * pair.
 */
package com.brivirel.myclockfree.am3g;

import android.app.Application;

import com.brivirel.am3.Am3;
import com.brivirel.am3.AmState;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.Const;
import com.brivirel.myclockfree.R;

import de.greenrobot.event.EventBus;

import unnamed.Am3Config;
import unnamed.Am3Credentials;
import unnamed.OpenInAppEvent;

public class Am3GHelper {

    public static void initialize(Application application) {
        Am3.init(application,
                new Am3Config.Builder()
                        .setDebugMode(false)
                        .setLogLevel(Const.IS_TEST_BUILD ? 2 : 6)
                        .setDialogTheme(R.style.AppCompatAlertDialogStyle)
                        .build(),
                new Am3Credentials.Builder()
                        .setAppKey(getAppKey())
                        .setAppSecret(getAppSecret())
                        .build());

        // Premium status is checked only here at initialize; updateConfig does not touch this
        // deep-link registration.
        if (!ClockApplication.getInstance().isPremium()) {
            // the in-app deep link opens the purchase flow through the event bus
            Am3.registerDeepLink("apalonclc://inapp.com", $ -> EventBus.getDefault().post(new OpenInAppEvent()));
        }
    }

    public static void updateConfig() {
        Am3.updateCredentials(new Am3Credentials.Builder()
                .setAppKey(getAppKey())
                .setAppSecret(getAppSecret())
                .build());
    }

    private static String getAppKey() {
        return ClockApplication.getInstance().isPremium() ? "<AM3_PREMIUM_APP_KEY>" : "<AM3_APP_KEY>";
    }

    private static String getAppSecret() {
        return ClockApplication.getInstance().isPremium() ? "<AM3_PREMIUM_APP_SECRET>"
                : "<AM3_APP_SECRET>";
    }

    public static void start() {
        Am3.start();
    }

    public static void stop() {
        Am3.stop();
    }

    public static boolean isScreenOn() {
        return Am3.getState() == AmState.ON_SCREEN;
    }

    public enum Spot {
        START_SESSION("AdsAfterTutorial"),
        ALARM_CREATED("Alarm Created"),
        ALARM_EDITED("Alarm Edited"),
        ALARMS_CLOSE("Close on alarms"),
        ALARM_DISMISS("Stop an alarm");

        private String label;

        Spot(String label) {
            this.label = label;
        }

        /**
         * Returns the label, so string concatenation and logging of a Spot show the label text
         * rather than the constant name.
         */
        @Override
        public String toString() {
            return label;
        }
    }
}
