/*
 * Runs a sleep timer as a started service: it plays looping noise or the stored track list through
 * one static MediaPlayer, counts the requested hours and minutes down once a second, and stops
 * playback when the count reaches zero. Callers drive it by intent action in onStartCommand: exit,
 * pause, resume and volume act on the running timer, and any other action starts a new one from
 * the hour, minute and volume extras. Its state reaches the UI only through broadcasts: the
 * stop-button text each second, disable controls on start, stop on finish, and enable noise on
 * fallback. Ticks come from a java.util.Timer task, so they run on that Timer's background thread
 * rather than the main thread.
 */
package com.brivirel.myclockfree.sleeptimer;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.brivirel.myclockfree.IntegerIds;
import com.brivirel.myclockfree.StringIds;
import com.brivirel.myclockfree.utils.Analytics;
import com.brivirel.myclockfree.utils.AppConfig;
import com.brivirel.myclockfree.utils.LogUtils;
import com.brivirel.myclockfree.utils.SystemVolumeHelper;
import com.brivirel.myclockfree.utils.TimeUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BackgroundSoundService extends Service {
	final static String TAG = BackgroundSoundService.class.getSimpleName();

	private SystemVolumeHelper volumeController;
	/**
	 * Static, so every instance shares the value from the latest onCreate; it is one more than the
	 * max_volume_level resource and goes with volume to TimeUtils.setPlayerVolume.
	 */
	private static int maxVolumeLevel;

	/**
	 * Static so the static isPlaying can read it without an instance; onCreate, onDestroy and the
	 * error path in startPlayback replace it.
	 */
	static MediaPlayer player;
	boolean prepared;
	boolean started = false;

	private Calendar timerCalendar;
	private TimerTask timerTask;
	private Timer timer;
	private DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	protected long defaultDelay = 800;

	private SharedPreferences prefs;

	private int volume;
	private int hours;
	private int minutes;

	private boolean paused = false;
	private boolean usingNoise;
	/**
	 * Set true in startTimer and cleared by updateStopButton once the shown time ends in :02.
	 */
	private boolean timerActive = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		volumeController = SystemVolumeHelper
				.getInstance(getApplicationContext());

		maxVolumeLevel = getResources().getInteger(IntegerIds.max_volume_level) + 1;

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		prepared = false;
		player.setOnPreparedListener(new PreparedListener(this));
		player.setOnErrorListener(new ErrorListener(this));
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		player.release();
		// Cleared so that the static isPlaying() does not query a released player.
		player = null;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// After a START_STICKY restart the system may pass a null intent; such a call changes
		// nothing.
		if (intent != null) {
			final String action = intent.getAction();

			if ("com.brivirel.myclockfree.sleeptimer.exit".equals(action)) {
				stopSleepTimer("byStop");
			} else if ("com.brivirel.myclockfree.sleeptimer.pause".equals(action)) {
				paused = true;
			} else if ("com.brivirel.myclockfree.sleeptimer.resume".equals(action)) {
				paused = false;
			} else if ("com.brivirel.myclockfree.sleeptimer.volume".equals(action)) {
				volume = intent.getIntExtra("volume", 0);
				LogUtils.debug(TAG, "setPlayerVolume" + volume);
				applyVolume();
			} else {
				// Any action other than the four above, including none, starts a fresh timer;
				// missing extras read as 0.
				hours = intent.getIntExtra("hour", 0);
				minutes = intent.getIntExtra("minute", 0);
				volume = intent.getIntExtra("volume", 0);

				startTimer();
			}
		}

		return START_STICKY;
	}

	private void stopSleepTimer(String reason) {
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}

		// Analytics is logged only when playback was still running, so a stop with nothing playing
		// reports nothing.
		if (player.isPlaying()) {
			player.stop();
			String timeRange;
			// hours is the requested duration, not the time left. The buckets are: 0 gives <1h, 1
			// to 2 gives 1-3h, 3 to 7 gives 3-8h, 8 to 15 gives 8-16h, and 16 or more gives >=16h.
			// For example, hours 5 becomes 1-3h and is then raised to 3-8h by the first test
			// below.
			if (hours == 0) {
				timeRange = "<1h";
			} else {
				timeRange = "1-3h";
			}
			if (hours >= 3) {
					timeRange = "3-8h";
			}
			if (hours >= 8) {
					timeRange = "8-16h";
			}
			if (hours >= 16) {
					timeRange = ">=16h";
			}
			Analytics.logSleepTimerStop(timeRange, usingNoise ? "noise" : "music", reason);
		}

		// Released on both stop paths (exit and timer end), pairing with the acquireStream in
		// startTimer.
		volumeController.releaseStream(AudioManager.STREAM_MUSIC);

		Intent intent = new Intent("com.brivirel.myclockfree.sleeptimer.stop");
		sendBroadcast(intent);
	}

	private void startTimer() {
		timerActive = true;
		volumeController.acquireStream(AudioManager.STREAM_MUSIC);

		// A cancelled java.util.Timer cannot schedule again, so a new Timer is made for every
		// start.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();

		if (timerTask != null) {
			timerTask.cancel();
		}
		if (player.isPlaying()) {
			player.stop();
		}

		// With 0 hours and 0 minutes, the old timer and task are cancelled and the player is
		// stopped, but nothing new plays or is scheduled.
		if (hours != 0 || minutes != 0) {
			startPlayback();

			// The countdown is kept as a time of day on today's date: 1 hour 30 minutes becomes
			// 01:30:00, and tickTimer takes a second off until it reads 00:00:00.
			timerCalendar = TimeUtils.newCalendar();
			timerCalendar.set(Calendar.HOUR_OF_DAY, hours);
			timerCalendar.set(Calendar.MINUTE, minutes);
			timerCalendar.set(Calendar.SECOND, 0);

			updateStopButton();

			Intent intent = new Intent("com.brivirel.myclockfree.sleeptimer.disable.controls");
			sendBroadcast(intent);

			timerTask = new SleepTimerTask(this);
			// The first tick comes after one second, then one every second.
			timer.schedule(timerTask, 1000, 1000);
		}
	}

	private void startPlayback() {
		try {
			applyVolume();
			// Noise is the default when the preference was never set; an empty track list also
			// falls back to noise and saves that choice.
			if (prefs.getBoolean("sleep_timer_use_noise", true)) {
				usingNoise = true;
				playUri(AppConfig.NOISE_URI, true);
			} else {
				TrackDao trackStore = new TrackDao(this);
				List<String> trackPaths = trackStore.getTrackPaths();

				if (trackPaths.size() > 0) {
					usingNoise = false;
					playPlaylist(trackPaths);
				} else {
					usingNoise = true;
					playNoiseFallback();
				}
			}
		} catch (IllegalStateException e) {
			LogUtils.warn(TAG, "Noise playing problem", e);
			// The player is released and replaced by a fresh one with the same stream type and
			// listeners, then noise is played on it.
			player.release();

			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(new PreparedListener(this));
			player.setOnErrorListener(new ErrorListener(this));

			playNoiseFallback();
		}
	}

	private void applyVolume() {
		TimeUtils.setPlayerVolume(player, volume, maxVolumeLevel);
	}

	private void playPlaylist(List<String> uriList) {
		player.reset();
		player.setLooping(false);

		PlaylistPlayer playlistPlayer = new PlaylistPlayer(getApplicationContext(), uriList);

		boolean shuffle = prefs.getBoolean("sleep_timer_use_shuffle", false);
		if (shuffle) {
			playlistPlayer.shuffle();
			playlistPlayer.setShuffle(true);
		}
		// Only the current playlist entry is loaded here; the completion listener set next
		// receives the PlaylistPlayer that holds the list and shuffle state.
		playUri(playlistPlayer.getCurrentUri(), false);

		player.setOnCompletionListener(new PlaylistCompletionListener(this, playlistPlayer));
	}

	//"остолбенело" проверяет просто состояние плеера
	public static boolean isPlaying() {
		if (player != null) {
			return player.isPlaying();
		} else {
			return false;
		}
	}

	private void playNoiseFallback() {
		usingNoise = true;
		enableNoiseSetting();
		playUri(AppConfig.NOISE_URI, true);
	}

	private void enableNoiseSetting() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("sleep_timer_use_noise", true);
		editor.commit();

		sendBroadcast(new Intent("com.brivirel.myclockfree.sleeptimer.enable.noise"));
	}

	final void playUri(Uri uri, boolean looping) {
		// Stopping and then resetting returns the player to its idle state, so a new data source
		// can be set whatever state it was in.
		if (player.isPlaying()) {
			player.stop();
		}
		player.reset();
		try {
			player.setDataSource(this, uri);
			player.setLooping(looping);
			// prepare is synchronous: it returns once the source is ready or throws IOException.
			player.prepare();
			started = true;
		} catch (IOException e) {
			LogUtils.error(TAG, "playMusicWithUri(): " + e);
			// usingNoise is set before the retry, so a failing noise URI is never retried: there
			// is at most one extra attempt.
			if (!usingNoise) {
				usingNoise = true;
				playUri(AppConfig.NOISE_URI, true);
			}
		}
	}

	final void onTick() {
		tickTimer();
	}

	private void tickTimer() {
		LogUtils.debug(TAG, "!!! update Timer");
		timerCalendar.add(Calendar.SECOND, -1);
		updateStopButton();

		// Only seconds are subtracted, so zero hour, minute and second marks the end; for example,
		// 00:01:00 finishes on the 60th tick.
		if (timerCalendar.get(Calendar.HOUR_OF_DAY) == 0
				&& timerCalendar.get(Calendar.MINUTE) == 0
				&& timerCalendar.get(Calendar.SECOND) == 0) {
			onTimerFinished();
		}
	}

	private void onTimerFinished() {
		stopSleepTimer("byTimer");
	}

	private void updateStopButton() {
		LogUtils.debug(TAG, "!!! Update Timre Stop Button " + paused);
		String label = getResources().getString(StringIds.stop_timer);

		Intent intent = new Intent("com.brivirel.myclockfree.sleeptimer.stop.settext");
		intent.putExtra("text",
				label + " (" + timeFormat.format(timerCalendar.getTime()) + ")");

		// While paused the label is built but not sent; the countdown keeps running.
		if (!paused) {
			sendBroadcast(intent);
		}

		if (timeFormat.format(timerCalendar.getTime()).endsWith(":02") && timerActive)
			timerActive = false;

	}

}
