package com.brivirel.myclockfree.utils;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.service.TimerService;

/** State the main screen reads before it lets the screen turn off. */
public final class Prefs {
    private static final Prefs instance = new Prefs();

    public static Prefs getInstance() {
        return instance;
    }

    /** True while the countdown timer service runs. */
    public boolean isTimerActive() {
        return App.getAppSettingsOrNull().isServiceRunning(TimerService.class);
    }
}
