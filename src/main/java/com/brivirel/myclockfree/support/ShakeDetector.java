package com.brivirel.myclockfree.support;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Counts shakes whose acceleration is above SHAKE_THRESHOLD_G and reports each counted shake to
 * the listener.
 */
public class ShakeDetector implements SensorEventListener {

	/*
	 * The shakines gforce threshold. A lower value makes the shakes more sensitive.
	 */
	public final static float SHAKE_THRESHOLD_G = 3.0f;

	public ShakeListener listener;
	public long lastShakeTime;

	/**
	 * Static, so the count is shared by all detectors and persists until resetShakeCount is
	 * called.
	 */
	public static int shakeCount = 0;

	public static int getShakeCount() {
		return shakeCount;
	}

	public static void resetShakeCount() {
		shakeCount = 0;
	}

	public interface ShakeListener {

		void onShake(int count);
	}

	public void setListener(ShakeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// With no listener set, events are ignored and the count does not change.
		if (listener != null) {
			final float x = event.values[0];
			final float y = event.values[1];
			final float z = event.values[2];

			// gforce will be close to 1 when there is no movement.
			final double gforce = Math.sqrt((x / SensorManager.GRAVITY_EARTH)
					* (x / SensorManager.GRAVITY_EARTH) + (y / SensorManager.GRAVITY_EARTH)
					* (y / SensorManager.GRAVITY_EARTH) + (z / SensorManager.GRAVITY_EARTH)
					* (z / SensorManager.GRAVITY_EARTH));

			if (gforce > SHAKE_THRESHOLD_G) {
				final long now = System.currentTimeMillis();
				// ignore shake events too close to each other (300ms)

				if (lastShakeTime + 300 > now) {
					return;
				}
				lastShakeTime = now;
				int i = ++shakeCount;
				listener.onShake(i);
			}
		}
	}
}
