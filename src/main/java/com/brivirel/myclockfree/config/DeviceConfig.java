/*
 * Caches display facts and the device maker, and manages stream volumes through AudioManager.
 * getInstance lazily builds the single instance from a Context and derives dp sizes from the real
 * screen size and density, while requireInstance throws if that has not yet happened. The volume
 * helpers share the static savedVolumes map. setVolume first records any music and alarm levels
 * below maximum, so that restoreVolume can later return a stream to that level.
 */
package com.brivirel.myclockfree.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.support.StoreVendor;

import java.util.HashMap;
import java.util.Locale;

@SuppressLint("NewApi")
public class DeviceConfig {

	public static DeviceConfig instance;
	/**
	 * Unlike getInstance, this never creates the instance, so it throws IllegalStateException
	 * until getInstance has run once.
	 */
	public static DeviceConfig requireInstance() {
		DeviceConfig instance = DeviceConfig.instance;
		if (instance == null) {
			throw new IllegalStateException("DeviceConfig is not initialised");
		}
		return instance;
	}

	public static DeviceConfig getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceConfig(context);
		}
		return instance;
	}

	public final Display display;
	public final DisplayMetrics metrics;
	public StoreVendor manufacturer;
	public Point screenSize;

	public static HashMap<Integer, Integer> savedVolumes = new HashMap<Integer, Integer>();

	public float widthDp;
	public float heightDp;

	public DeviceConfig(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		detectManufacturer();
		screenSize = getRealScreenSize();
		// Dividing pixels by density gives dp, so 1080 px at density 3.0 is 360 dp.
		widthDp = screenSize.x / metrics.density;
		heightDp = screenSize.y / metrics.density;

		// Seeds both streams with 0, which restoreVolume treats as nothing saved.
		savedVolumes.put(AudioManager.STREAM_MUSIC, 0);
		savedVolumes.put(AudioManager.STREAM_ALARM, 0);
	}

	public static boolean isRtl() {
		return isRtlLocale(Locale.getDefault());
	}

	public static boolean isRtlLocale(Locale locale) {
		// Direction is judged only by the first character of the locale's display name. A name
		// starting with a Hebrew or Arabic letter counts as right to left.
		final int directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
		return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
				directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
	}

	public static boolean isTablet(Context context) {
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}

	public void saveVolumes() {
		// Levels already at maximum are not recorded, so a forced maximum never overwrites the
		// level to return to.
		if (!isVolumeMax(AudioManager.STREAM_MUSIC)) {
			savedVolumes.put(AudioManager.STREAM_MUSIC, getVolume(AudioManager.STREAM_MUSIC));
		}

		if (!isVolumeMax(AudioManager.STREAM_ALARM)) {
			savedVolumes.put(AudioManager.STREAM_ALARM, getVolume(AudioManager.STREAM_ALARM));
		}
	}

	public final void detectManufacturer() {
		final String manufacturer = Build.MANUFACTURER;
		// Lower-casing with Locale.ENGLISH keeps the match stable under locales whose case rules
		// differ.
		if (manufacturer.toLowerCase(Locale.ENGLISH).contains("samsung")) {
			this.manufacturer = StoreVendor.SAMSUNG;
		}
		else if (manufacturer.toLowerCase(Locale.ENGLISH).contains("amazon")) {
			this.manufacturer = StoreVendor.AMAZON;
		}
		else {
			this.manufacturer = StoreVendor.UNKNOWN;
		}
	}

	public String getDeviceInfo() {
		StringBuilder builder = new StringBuilder();
		builder.append("\n\n\n--------\n");
		builder.append("App version: ").append("2.85.3").append(" (").append(23312).append(")").append("\n");
		builder.append("OS Version: ").append(System.getProperty("os.version")).append(" [").append(Build.VERSION.INCREMENTAL).append("]").append("\n");
		builder.append("Android Version: ").append(Build.VERSION.RELEASE).append("\n");
		builder.append("OS API Level: ").append(Build.VERSION.SDK_INT).append("\n");
		builder.append("Device: ").append(android.os.Build.DEVICE).append(" [").append(Build.MANUFACTURER).append("]").append("\n");
		builder.append("Model: ").append(android.os.Build.MODEL).append(" [").append(Build.PRODUCT).append("]");
		return builder.toString();
	}

	public int getScreenHeight() {
		return screenSize.y;
	}

	@SuppressLint("NewApi")
	public final Point getRealScreenSize() {
		Point point = new Point();
		// getRealSize includes system decoration such as navigation bars, which the metrics from
		// getMetrics leave out.
		display.getRealSize(point);
		return point;
	}

	public int getMaxVolume(int streamType) {
		AudioManager audioManager = (AudioManager) App.getAppContextOrNull().getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamMaxVolume(streamType);
	}

	public int getVolume(int streamType) {
		AudioManager audioManager = (AudioManager) App.getAppContextOrNull().getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamVolume(streamType);
	}

	public boolean isVolumeMax(int streamType) {
		return getVolume(streamType) == getMaxVolume(streamType);
	}

	public void restoreVolume(int streamType) {
		// Restores only a recorded level above 0 that differs from the stream maximum. A saved 5
		// with a maximum of 15 sets 5, while a saved 0 does nothing.
		if (savedVolumes.containsKey(streamType) && savedVolumes.get(streamType) > 0 && savedVolumes.get(streamType) != getMaxVolume(streamType))
			setVolume(streamType, savedVolumes.get(streamType));
	}

	public void setMaxVolume(int streamType) {
		setVolume(streamType, getMaxVolume(streamType));
	}

	public void setVolume(int streamType, int volume) {
		// Taking the snapshot first keeps the current levels before this call can raise a stream
		// to maximum.
		saveVolumes();

		if (getVolume(streamType) == volume)
			return;

		final AudioManager audioManager = (AudioManager) App.getAppContextOrNull().getSystemService(Context.AUDIO_SERVICE);
		// Passing flags 0 changes the level without showing the volume UI or playing a sound.
		audioManager.setStreamVolume(streamType, volume, 0);
	}
}
