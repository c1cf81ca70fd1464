package com.brivirel.myclockfree.listener;

/**
 * Events of the sleep timer's countdown (clock.CountdownTimer).
 */
public interface TimerListener {
    void onStart();

    void onResume();

    void onTick();

    void onPause();

    void onStop();

    void onComplete();
}
