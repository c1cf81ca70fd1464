/*
 * Operations shared by ClockService and ClockController, so the service can forward each call to
 * its controller.
 */
package com.brivirel.myclockfree.service;

import com.brivirel.myclockfree.clock.TimerModel;

public interface ClockServiceControl {
    boolean isCreated();

    boolean isPlaying();

    boolean isRunning();

    boolean isActive();

    void start();

    void stop();

    void setClockTheme(int value);

    void setVolume(int vol);

    TimerModel getClock();

    void stopAlarm();

    void dismissAlarm();

    void addCallback(ClockService.ServiceCallback listener);
}
