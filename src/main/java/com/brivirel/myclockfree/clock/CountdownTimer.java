/*
 * Runs a countdown in seconds whose state lives in public fields: duration is the length that was
 * set, remaining counts down, and running and set tell a pause apart from a stop. Each state
 * change is reported to the TimerListener. One Runnable, posted on a main-looper Handler, does the
 * counting.
 */
package com.brivirel.myclockfree.clock;

import android.os.Handler;
import android.os.Looper;

import com.brivirel.myclockfree.listener.TimerListener;

/**
 * The sleep timer's countdown: ticks once a second on the main looper from the set duration down to
 * zero, then reports completion and stops. start() on a paused countdown resumes it; otherwise it
 * starts over from the full duration.
 */
public class CountdownTimer {
    public final TimerListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int duration;
    public int remaining;
    public boolean running;
    public boolean set;
    public int volume;

    /**
     * Each tick first lowers remaining and reports onTick, then either completes or posts itself
     * again. With a duration of 3, ticks at 1, 2 and 3 seconds leave 2, 1 and 0, and the third
     * tick calls onComplete and then onStop.
     */
    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            listener.onTick();
            if (remaining <= 0) {
                listener.onComplete();
                stop();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CountdownTimer(TimerListener listener) {
        this.listener = listener;
    }

    public void setDuration(int seconds) {
        duration = seconds;
    }

    public void start() {
        // Removing any queued tick first keeps two counts from running at once. Calling start
        // while already running restarts from the full duration.
        handler.removeCallbacks(tick);
        if (set && !running) {
            running = true;
            listener.onResume();
        } else {
            remaining = duration;
            running = true;
            listener.onStart();
            set = true;
        }
        handler.postDelayed(tick, 1000);
    }

    public void pause() {
        handler.removeCallbacks(tick);
        running = false;
        listener.onPause();
    }

    public void stop() {
        handler.removeCallbacks(tick);
        running = false;
        set = false;
        listener.onStop();
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isSet() {
        return set;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getHours() {
        return remaining / 3600;
    }

    public int getMinutes() {
        return remaining / 60 % 60;
    }

    public int getSeconds() {
        return remaining % 60;
    }

    /**
     * Hours appear only when they are nonzero. Remaining 3725 gives 01:02:05, and remaining 125
     * gives 02:05.
     */
    public String getFormattedTime() {
        return getHours() > 0 ? String.format("%02d:%02d:%02d", getHours(), getMinutes(), getSeconds())
                : String.format("%02d:%02d", getMinutes(), getSeconds());
    }
}
