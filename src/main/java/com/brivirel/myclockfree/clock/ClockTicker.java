/*
 * Drives a once-per-second tick that advances a shared Time and tells weakly held
 * SettingsListeners which of second, minute, hour or day changed. start builds a Handler on the
 * main looper when called from the main thread, or on a new HandlerThread otherwise, then runs the
 * runnable, which reschedules itself for the next whole second of uptime. The last* fields hold
 * the values from the previous notification and are refreshed after each one, so only real changes
 * fire. When no listeners remain, the ticker stops itself.
 */
package com.brivirel.myclockfree.clock;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.brivirel.myclockfree.listener.SettingsListener;
import com.brivirel.myclockfree.utils.AlarmLogs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClockTicker {
	public Handler handler;
	public Runnable tickRunnable;
	public List<WeakReference<SettingsListener>> listeners = new ArrayList<WeakReference<SettingsListener>>();
	public Time time;

	public int lastSecond = -1;
	public int lastMinute = -1;
	public int lastHour = -1;
	public int lastYearDay = -1;

	public ClockTicker() {
		time = new Time();
		time.setToNow();
		saveLastValues();
	}

	public void addListener(SettingsListener listener) {
		listeners.add(new WeakReference<SettingsListener>(listener));
	}

	public final void notifyListeners() {
		Iterator<WeakReference<SettingsListener>> it = listeners.iterator();

		while (it.hasNext()) {
			WeakReference<SettingsListener> listener = it.next();

			// A cleared reference means its listener was collected, so the entry is dropped
			// through the iterator, which avoids a ConcurrentModificationException.
			if (listener.get() != null) {
				if (time.second != lastSecond) {
					listener.get().onSecondChanged(time);
				}

				if (time.minute != lastMinute) {
					listener.get().onMinuteChanged(time);
				}

				if (time.hour != lastHour) {
					listener.get().onHourChanged(time);
				}

				if (time.yearDay != lastYearDay) {
					listener.get().onDayChanged(time);
				}
			} else {
				it.remove();
			}
		}

		saveLastValues();
	}

	public void start() {
		stop();
		time.setToNow();

		saveLastValues();

		if (AlarmLogs.isMainThread()) {
			handler = new Handler();
		} else {
			HandlerThread handlerThread = new HandlerThread("ClockHandlerThread");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}

		tickRunnable = new Runnable() {

			@Override
			public void run() {
				advanceTime(DateUtils.SECOND_IN_MILLIS);

				// Schedule the next run on the next whole second of uptime
				long nextTime = SystemClock.uptimeMillis();
				// For example, at uptime 12345 ms the next run is at 12345 + (1000 - 345) = 13000.
				nextTime += DateUtils.SECOND_IN_MILLIS - nextTime % DateUtils.SECOND_IN_MILLIS;

				if (handler != null && tickRunnable != null)
					handler.postAtTime(tickRunnable, nextTime);				
			}
		};

		tickRunnable.run();
	}

	public void stop() {
		if (handler != null) {
			handler.removeCallbacks(tickRunnable);
			handler = null;
		}

		if (tickRunnable != null) {
			tickRunnable = null;
		}
	}

	public final void advanceTime(long milliseconds) {		
		if (listeners.size() == 0) {
			stop();
			return;
		}

		// Time moves by adding milliseconds to its last value rather than rereading the clock, so
		// each tick advances exactly one second.
		time.set(time.toMillis(true) + milliseconds);

		notifyListeners();
	}

	public final void saveLastValues() {
		lastSecond = time.second;
		lastMinute = time.minute;
		lastHour = time.hour;
		lastYearDay = time.yearDay;
	}
}
