/*
 * Counts a timer up one second per ClockTicker second callback and reports start, pause, resume,
 * tick, complete and stop to a ClockEventsListener. The constructor already starts the ticker, but
 * tick only counts while running is true and paused is false. Otherwise it stops the ticker, so
 * start must be called before any counting happens. remainingSeconds is derived from totalSeconds
 * and elapsedSeconds on each tick, and the format methods split these counts into hours, minutes
 * and seconds.
 */
package com.brivirel.myclockfree.clock;

import android.text.format.Time;

import com.brivirel.myclockfree.listener.ClockEventsListener;
import com.brivirel.myclockfree.listener.SettingsListener;

public class TimerModel {
	public ClockTicker ticker;

	public int totalSeconds = 0;
	public int elapsedSeconds = 0;
	public int remainingSeconds = 0;
	public boolean running = false;
	public boolean autoRestart = false; // If true - automatically restarts when finished
	public boolean completed = false;
	public boolean paused = false;

	public ClockEventsListener listener;
	public SettingsListener tickListener;

	public TimerModel(ClockEventsListener listener) {
		this.listener = listener;

		tickListener = new SettingsListener() {

			@Override
			public void onSecondChanged(Time time) {
				tick();
			}

			@Override
			public void onHourChanged(Time time) {			
			}

			@Override
			public void onDayChanged(Time time) {			
			}

			@Override
			public void onMinuteChanged(Time time) {
			}
		};

		ticker = new ClockTicker();
		ticker.addListener(tickListener);
		ticker.start();
	}

	/**
	 * Example: totalSeconds 3725 gives 1 hour, (3725 / 60) % 60 = 2 minutes and 3725 % 60 = 5
	 * seconds.
	 */
	public int getHours() {
		return (int) Math.floor(totalSeconds / 3600);
	}

	public int getMinutes() {
		return (int) Math.floor((totalSeconds / 60) % 60);
	}

	public int getSeconds() {
		return (int) Math.floor(totalSeconds % 60);
	}

	public String formatTime() {
		String text;
		// Hours appear unpadded and only when nonzero, so 3725 becomes "1:02:05" and 125 becomes
		// "02:05".
		if (getHours() > 0) {
			text = String.format("%01d:%02d:%02d", getHours(), getMinutes(), getSeconds());
		} else {
			text = String.format("%02d:%02d", getMinutes(), getSeconds());
		}
		return text;
	}

	public String formatTimeWithHours() {
		String text;
		text = (getHours() > 0 ? String.format("%02d", getHours()) + ":" : "");
		text += String.format("%02d", getMinutes()) + ":";
		text += String.format("%02d", getSeconds());

		return text;
	}

	public int getRemainingHours() {
		return (int) Math.floor(remainingSeconds / 3600);
	}

	public int getRemainingMinutes() {
		return (int) Math.floor((remainingSeconds / 60) % 60);
	}

	public int getRemainingSeconds() {
		return remainingSeconds % 60;
	}

	/**
	 * For example, 30 of 120 seconds gives 25.0. A totalSeconds of 0 gives NaN or infinity from
	 * float division.
	 */
	public float getProgressPercent() {
		return elapsedSeconds * 100f / totalSeconds;
	}

	public String formatRemaining() {
		String text = "";
		if (isRunning()) {
			text = (getRemainingHours() > 0 ? String.format("%02d", getRemainingHours()) + ":" : "");
			text += String.format("%02d", getRemainingMinutes()) + ":";
			text += String.format("%02d", getRemainingSeconds());
		}
		return text;
	}

	public void setTotalSeconds(int seconds) {
		totalSeconds = seconds;
		elapsedSeconds = 0;
	}

	public void setAutoRestart(boolean autoRestart) {
		this.autoRestart = autoRestart;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isRunning() {
		return running;
	}

	public void pause() {
		ticker.stop();
		running = false;
		paused = true;

		listener.onPause();
	}

	public void start() {
		running = true;
		completed = false;

		// paused is still set from pause at this point, which decides whether the listener hears
		// onResume or onStart before the flag is cleared.
		if (paused) {
			listener.onResume();
		} else {
			listener.onStart();
		}

		paused = false;

		ticker.start();
	}

	public void reset() {
		stop();
		start();
	}

	public void stop() {
		running = false;
		paused = false;
		elapsedSeconds = 0;
		remainingSeconds = 0;

		listener.onStop();

		ticker.stop();

		// With autoRestart set, stop immediately calls start, so the listener sees onStop followed
		// by onStart and the ticker starts again.
		if (autoRestart)
			start();
	}

	public final void tick() {		
		if (running && !paused) {
			elapsedSeconds++;
			remainingSeconds = totalSeconds - elapsedSeconds;

			if (remainingSeconds < 0)
				remainingSeconds = 0;

			listener.onTick();

			// A total of 0 never completes. A total of 3 completes on the third tick, when
			// elapsedSeconds reaches 3.
			if (totalSeconds > 0 && elapsedSeconds >= totalSeconds) {
				completed = true;
				listener.onComplete();
				if (autoRestart) {
					// Restart in place; the ticker already running this tick keeps going.
					elapsedSeconds = 0;
					remainingSeconds = 0;
					listener.onStop();
					completed = false;
					listener.onStart();
				} else {
					stop();
				}
			}
		} else {
			ticker.stop();
		}
	}
}
