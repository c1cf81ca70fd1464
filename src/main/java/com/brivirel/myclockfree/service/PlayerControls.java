/*
 * The playback side that the sleep timer's proxy exposes: volume as percentages, pause and stop,
 * stepping through tracks, the current CountdownTimer, listener registration, and the hooks for
 * the timer's start, end and idle states.
 */
package com.brivirel.myclockfree.service;

import com.brivirel.myclockfree.clock.CountdownTimer;

/**
 * Playback side of the sleep timer, as SleepTimerServiceProxy carries it out for SleepTimerService.
 */
public interface PlayerControls {
    void setVolume(int percentage);

    void stop();

    CountdownTimer currentTimer();

    SleepTimerService.TimerMode getMode();

    void previousTrack();

    void cancel();

    int getTrackCount();

    void nextTrack();

    String getCurrentTitle();

    void addListener(SleepTimerService.TimerListener listener);

    boolean isActive();

    void onTimerStart();

    void onTimerEnd();

    void onTimerIdle();

    boolean isCreated();

    boolean isPlaying();

    void pause();

    boolean isTimerSet();

    void setTimerVolume(int percentage);
}
