package com.brivirel.myclockfree.listener;

/**
 * Events of a countdown (clock.TimerModel): started, resumed, ticked once a second, paused, stopped
 * or run out.
 */
public interface ClockEventsListener {
    void onStart();

    void onResume();

    void onTick();

    void onPause();

    void onStop();

    void onComplete();
}
