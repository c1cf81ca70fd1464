package com.brivirel.myclockfree.service;

import com.brivirel.myclockfree.clock.CountdownTimer;

/**
 * The sleep timer as the screens drive it (SleepTimerFragment, MainActivity), handed out by
 * ServiceManager once SleepTimerService is bound.
 */
public interface SleepTimerController {
    boolean isCreated();

    boolean isActive();

    boolean isRunning();

    boolean isPlaying();

    boolean isPaused();

    SleepTimerService.TimerMode getMode();

    int getTrackCount();

    String getTrackTitle();

    CountdownTimer getTimer();

    CountdownTimer getRemainingTime();

    void setListener(SleepTimerService.TimerListener listener);

    void setTimerListener(SleepTimerService.TimerListener listener);

    void setVolume(int percentage);

    void setDuration(int seconds);

    void start();

    void stop();

    void pause();

    void nextTrack();

    void previousTrack();
}
