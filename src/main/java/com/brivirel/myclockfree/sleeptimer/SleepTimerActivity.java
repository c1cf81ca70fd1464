package com.brivirel.myclockfree.sleeptimer;

import android.app.Activity;

/**
 * The older sleep-timer screen's two switches that the older base activities (base/CommonLifecycleHelper)
 * call: the keep-playing flag is on while one of those screens is in front, and the check tells whether
 * the sleep timer may play on once the screen has stopped. The older background sound that the check
 * stopped (BackgroundSoundService) is not in this build; the current sleep timer (service.SleepTimerService)
 * plays on in the background by design, so nothing is stopped here.
 */
public class SleepTimerActivity {
    public static boolean keepPlaying;

    public static void setSleepTimerKeepPlayingFlag(boolean keepPlaying) {
        SleepTimerActivity.keepPlaying = keepPlaying;
    }

    public static boolean checkIfSleepTimerAllowedToPlay(Activity activity) {
        return keepPlaying;
    }
}
