/*
 * Runs the sleep timer as a started service in the same way as BackgroundSoundService: one static
 * MediaPlayer plays noise or the stored track list while a java.util.Timer counts the requested
 * hours and minutes down once a second, and playback stops at 00:00:00. It uses the
 * PreparedListener2, ErrorListener2, SleepTimerTask2, PlaylistPlayer2 and
 * PlaylistCompletionListener2 helpers, logs no analytics and does not track whether noise is in
 * use. When a source cannot be loaded it only logs the error.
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
import com.brivirel.myclockfree.RawResources;
import com.brivirel.myclockfree.StringIds;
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

public class OldBackgroundSoundService extends Service {
	final static String TAG = OldBackgroundSoundService.class.getSimpleName();

	private SystemVolumeHelper volumeController;
	/**
	 * Static and shared by every instance; it is one more than the max_volume_level resource and
	 * goes with volume to TimeUtils.setPlayerVolume.
	 */
	private static int maxVolumeLevel;

	static MediaPlayer player;
	boolean prepared;
	boolean started = false;

	private Calendar timerCalendar;
	private DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	protected long defaultDelay = 800;

	private SharedPreferences prefs;

	private int volume;
	private int hours;
	private int minutes;

	private boolean paused = false;

	private TimerTask timerTask;
	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		volumeController = SystemVolumeHelper.getInstance(getApplicationContext());

		maxVolumeLevel = getResources().getInteger(IntegerIds.max_volume_level) + 1;

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		prepared = false;
		player.setOnPreparedListener(new PreparedListener2(this));
		player.setOnErrorListener(new ErrorListener2(this));
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		player.release();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A START_STICKY restart can deliver a null intent; such a call leaves everything
		// unchanged.
		if (intent != null) {
			final String action = intent.getAction();

			if ("com.brivirel.myclockfree.sleeptimer.exit".equals(action)) {
				stopSleepTimer();
			} else if ("com.brivirel.myclockfree.sleeptimer.pause".equals(action)) {
				paused = true;
			} else if ("com.brivirel.myclockfree.sleeptimer.resume".equals(action)) {
				paused = false;
			} else if ("com.brivirel.myclockfree.sleeptimer.volume".equals(action)) {
				volume = intent.getIntExtra("volume", 0);
				LogUtils.debug(TAG, "setPlayerVolume" + volume);
				applyVolume();
			} else {
				// Any other action, or none, starts a new countdown; absent extras read as 0.
				hours = intent.getIntExtra("hour", 0);
				minutes = intent.getIntExtra("minute", 0);
				volume = intent.getIntExtra("volume", 0);

				startTimer();
			}
		}

		return START_STICKY;
	}

	private void stopSleepTimer() {
		// Only the task is cancelled here; the Timer itself is cancelled by the next startTimer or
		// by onDestroy.
		if (timerTask != null) {
			timerTask.cancel();
		}
		
		if (player.isPlaying()) {
			player.stop();
		}

		volumeController.releaseStream(AudioManager.STREAM_MUSIC);

		Intent intent = new Intent("com.brivirel.myclockfree.sleeptimer.stop");
		sendBroadcast(intent);
	}

	private void startTimer() {
		volumeController.acquireStream(AudioManager.STREAM_MUSIC);

		// The old Timer is cancelled here and a new one is made in the branch below, because a
		// cancelled java.util.Timer cannot schedule tasks.
		if (timer != null) {
			timer.cancel();
		}

		if (timerTask != null) {
			timerTask.cancel();
		}
		if (player.isPlaying()) {
			player.stop();
		}

		// A request for 0 hours and 0 minutes only stops the previous countdown and playback;
		// nothing new starts.
		if (hours != 0 || minutes != 0) {
			startPlayback();

			// The remaining time is stored as today's time of day: 2 hours 15 minutes gives
			// 02:15:00, which is ticked down to 00:00:00.
			timerCalendar = TimeUtils.newCalendar();
			timerCalendar.set(Calendar.HOUR_OF_DAY, hours);
			timerCalendar.set(Calendar.MINUTE, minutes);
			timerCalendar.set(Calendar.SECOND, 0);

			updateStopButton();

			Intent intent = new Intent("com.brivirel.myclockfree.sleeptimer.disable.controls");
			sendBroadcast(intent);

			timerTask = new SleepTimerTask2(this);
			timer = new Timer();
			timer.schedule(timerTask, 1000, 1000);
		}
	}

	private void startPlayback() {
		try {
			applyVolume();
			// Noise is used unless the preference has been turned off; with no stored tracks it
			// falls back to noise and saves that preference.
			if (prefs.getBoolean("sleep_timer_use_noise", true)) {
				playUri(AppConfig.NOISE_URI, true);
			} else {
				TrackDao trackStore = new TrackDao(this);
				List<String> trackPaths = trackStore.getTrackPaths();

				if (trackPaths.size() > 0) {
					playPlaylist(trackPaths);
				} else {
					playNoiseFallback();
				}
			}
		} catch (IllegalStateException e) {
			LogUtils.warn(TAG, "Noise playing problem", e);
			player.release();

			// MediaPlayer.create returns an already prepared player for the raw noise resource;
			// playNoiseFallback then resets it and loads the noise URI anyway.
			player = MediaPlayer.create(OldBackgroundSoundService.this,
					RawResources.noise);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(new PreparedListener2(this));
			player.setOnErrorListener(new ErrorListener2(this));

			playNoiseFallback();
		}
	}

	private void applyVolume() {
		TimeUtils.setPlayerVolume(player, volume, maxVolumeLevel);
	}

	private void playPlaylist(List<String> uriList) {
		player.reset();
		player.setLooping(false);

		PlaylistPlayer2 playlistPlayer = new PlaylistPlayer2(getApplicationContext(), uriList);

		boolean shuffle = prefs.getBoolean("sleep_timer_use_shuffle", false);
		if (shuffle) {
			playlistPlayer.shuffle();
			playlistPlayer.setShuffle(true);
		}
		playUri(playlistPlayer.getCurrentUri(), false);

		// Set after the first track is prepared; the listener receives the PlaylistPlayer2 that
		// holds the list and shuffle state.
		player.setOnCompletionListener(new PlaylistCompletionListener2(this,
				playlistPlayer));
	}

	private void playNoiseFallback() {
		enableNoiseSetting();
		playUri(AppConfig.NOISE_URI, true);
	}

	private void enableNoiseSetting() {
		SharedPreferences.Editor editor = prefs.edit();
		// commit writes synchronously, so the preference is stored before the enable noise
		// broadcast goes out.
		editor.putBoolean("sleep_timer_use_noise", true);
		editor.commit();

		sendBroadcast(new Intent("com.brivirel.myclockfree.sleeptimer.enable.noise"));
	}

	final void playUri(Uri uri, boolean looping) {
		if (player.isPlaying()) {
			player.stop();
		}
		player.reset();
		try {
			player.setDataSource(this, uri);
			player.setLooping(looping);
			// prepare is synchronous; on IOException the player stays reset with no source, and
			// started is not set.
			player.prepare();
			started = true;
		} catch (IOException e) {
			LogUtils.error(TAG, "playMusicWithUri(): " + e);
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
		// 00:00:05 finishes on the fifth tick.
		if (timerCalendar.get(Calendar.HOUR_OF_DAY) == 0
				&& timerCalendar.get(Calendar.MINUTE) == 0
				&& timerCalendar.get(Calendar.SECOND) == 0) {
			onTimerFinished();
		}
	}

	private void onTimerFinished() {
		stopSleepTimer();
	}

	private void updateStopButton() {
		LogUtils.debug(TAG, "!!! Update Timre Stop Button " + paused);
		String label = getResources().getString(StringIds.stop_timer);

		Intent intent = new Intent("com.brivirel.myclockfree.sleeptimer.stop.settext");
		intent.putExtra("text",
				label + " (" + timeFormat.format(timerCalendar.getTime()) + ")");

		// Pausing only suppresses the label broadcast; the countdown continues.
		if (!paused) {
			sendBroadcast(intent);
		}

	}

}
