/*
 * Shows a seek bar for a volume that setVolume clamps to 0..100, and plays a looping sound preview
 * at the chosen level while the bar moves. Each progress change starts the player if it is idle,
 * sets its volume and schedules a stop 2000 ms later through a main-looper handler, so the preview
 * ends two seconds after the last move. A change of stream type calls the helper's
 * restoreSystemVolumeLevel for the old type and holdSystemVolumeLevelToMax for the new one. Losing
 * window focus also restores the level. Key events are handed to Utils with two callbacks that
 * step the bar by +5 and -5 once the view is attached. The player is released on detach and
 * recreated on reattach.
 */
package com.brivirel.myclockfree.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.utils.LogUtils;
import com.brivirel.myclockfree.utils.SystemVolumeHelper;
import com.brivirel.myclockfree.utils.Utils;

public class VolumeBarView extends LinearLayout {

	String TAG = VolumeBarView.class.getSimpleName();

	private static final int MESSAGE_STOP_PLAY = 0;
	private static final int DELAY_STOP_PLAY = 2000;

	protected SeekBar mSeekBar;

	int mCurrentVolume;

	/**
	 * -1 means no stream yet, so the first setStreamType from init counts as a change unless it is
	 * also passed -1.
	 */
	private int mStreamType = -1;
	private Uri mDefaultUri;

	private SystemVolumeHelper mSystemVolumeHelper;

	/**
	 * Bound to the main looper, so delayed stops run on the UI thread.
	 */
	private Handler mStopPlayerHandler = new StopPlayHandler(this);

	private MediaPlayer mMediaPlayer;

	/**
	 * Do-nothing callbacks until initProgressListener swaps in ones that move the bar, because the
	 * seek bar is found only on attach.
	 */
	private Runnable mOnVolumeKeyUpCallback = new DefaultKeyUpCallback(this);
	private Runnable mOnVolumeKeyDownCallback = new DefaultKeyDownCallback(this);

	VolumeChangeListener mOnVolumeChangeListener;

	public VolumeBarView(Context context) {
		super(context);
		init();
	}

	public VolumeBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VolumeBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public int getResId() {
		return LayoutIds.preference_volume;
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(getResId(), this);


		mSystemVolumeHelper = SystemVolumeHelper.getInstance(getContext());
		
		mMediaPlayer = new MediaPlayer();
		setStreamType(Utils.getAlarmStreamType(getContext()));

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		mSeekBar = (SeekBar) findViewById(ViewIds.volume_bar);

		// onDetachedFromWindow releases the player and sets it to null, so a reattached view needs
		// a new one.
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
		}

		initProgressListener();
		
		setDefaults();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pending stops are dropped first, so no delayed stop runs after the player is released
		// and set to null.
		mStopPlayerHandler.removeMessages(MESSAGE_STOP_PLAY);
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onDetachedFromWindow();
	}

	public void setStreamType(int streamType) {
		// Only a real change swaps streams: the old type's level is restored before the new one is
		// held. setDefaults passes the current type back in, so that call only reapplies the
		// stream type to the player.
		if (mStreamType != streamType) {
			mSystemVolumeHelper.restoreSystemVolumeLevel(mStreamType);
			this.mStreamType = streamType;

			mSystemVolumeHelper.holdSystemVolumeLevelToMax(mStreamType);
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.setAudioStreamType(mStreamType);
		}
	}

	public void setRingtone(Uri ringtone) {
		this.mDefaultUri = ringtone;
	}

	public Uri getDefaultRingtonUri(int streamType) {
		Uri uri = null;
		switch (streamType) {
		default:
		case AudioManager.STREAM_ALARM:
			uri = Settings.System.DEFAULT_ALARM_ALERT_URI;
			break;
		case AudioManager.STREAM_RING:
			uri = Settings.System.DEFAULT_RINGTONE_URI;
			break;
		case AudioManager.STREAM_NOTIFICATION:
			uri = Settings.System.DEFAULT_NOTIFICATION_URI;
			break;
		}
		return uri;
	}

	public void setVolume(int volume) {
		// Clamped to 0..100: 150 becomes 100 and -3 becomes 0.
		this.mCurrentVolume = Math.max(0, Math.min(100, volume));
		setDefaults();
	}

	public int getVolume() {
		return this.mCurrentVolume;
	}

	private void setDefaults() {
		if (mSeekBar != null) {
			// When the value changes, setProgress fires SeekBarListener, which starts a preview.
			mSeekBar.setProgress(mCurrentVolume);
		}
		setStreamType(mStreamType);
	}

	protected void initProgressListener() {
		mSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

		mOnVolumeKeyUpCallback = new KeyUpCallback(this);
		mOnVolumeKeyDownCallback = new KeyDownCallback(this);
	}

	protected void changeVolume(int delta) {
		if (mMediaPlayer == null) return;
		Utils.setPlayerVolume(mMediaPlayer, delta);
	}

	protected void startPlay() {
		mStopPlayerHandler.removeMessages(MESSAGE_STOP_PLAY);
		// A player that is already playing is left alone. An idle one is stopped and reset so
		// setDataSource can be called again, then loaded with mDefaultUri, set to loop and
		// started. Any failure is logged and leaves the player silent.
		if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
			stopPlay();

			try {
				mMediaPlayer.setDataSource(getContext(), mDefaultUri);
				mMediaPlayer.setLooping(true);
				mMediaPlayer.prepare();
				mMediaPlayer.start();

			} catch (Exception e) {
				LogUtils.logWarning(TAG, e);
			}
		}
	}

	protected void stopPlayDelayd(int delay) {
		mStopPlayerHandler.removeMessages(MESSAGE_STOP_PLAY);
		// Replacing the pending stop means only the last call's delay counts: with moves at 0 ms
		// and 1500 ms and a 2000 ms delay, the stop runs at 3500 ms.
		mStopPlayerHandler.sendEmptyMessageDelayed(MESSAGE_STOP_PLAY, delay);
	}

	final void stopPlay() {
		mMediaPlayer.stop();
		mMediaPlayer.reset();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

		// Gaining focus reapplies the progress and the stream type; losing it restores the system
		// level of the current stream.
		if (hasWindowFocus)
			initContent();
		else
			flushContent();
	}

	private void flushContent() {
		mSystemVolumeHelper.restoreSystemVolumeLevel(mStreamType);
	}

	private void initContent() {
		setDefaults();
	}

	public void setOnVolumeChangeListener(VolumeChangeListener listener) {
		this.mOnVolumeChangeListener = listener;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event goes to Utils, and its return value decides whether the event counts as
		// handled; the callbacks passed are whichever pair is current.
		return Utils.dispatchVolumeKeyEvent(event, mOnVolumeKeyUpCallback,
				mOnVolumeKeyDownCallback);
	}

	protected void onSeekBarProgressChanged(int progress) {

	}

	/**
	 * Uses mSeekBar directly, so onAttachedToWindow must have run first.
	 */
	public final void incrementProgressBy(int diff) {
		mSeekBar.incrementProgressBy(diff);
	}

	public final void incrementSecondaryProgressBy(int diff) {
		mSeekBar.incrementSecondaryProgressBy(diff);
	}

	public int getProgress() {
		return getVolume();
	}

	public void setProgress(int progress) {
		setVolume(progress);
	}

	/** Told of each volume the bar is set to. */
	public interface VolumeChangeListener {
		void onVolumeChanged(int volume);
	}

	/** Stops the preview when its delayed stop comes due. */
	static class StopPlayHandler extends Handler {
		private final VolumeBarView view;

		StopPlayHandler(VolumeBarView view) {
			super(android.os.Looper.getMainLooper());
			this.view = view;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == MESSAGE_STOP_PLAY) {
				view.stopPlay();
			}
		}
	}

	/** The volume keys before the bar is shown: nothing to move. */
	static class DefaultKeyUpCallback implements Runnable {
		final VolumeBarView view;

		DefaultKeyUpCallback(VolumeBarView view) {
			this.view = view;
		}

		@Override
		public void run() {
		}
	}

	static class DefaultKeyDownCallback extends DefaultKeyUpCallback {
		DefaultKeyDownCallback(VolumeBarView view) {
			super(view);
		}
	}

	/** A volume key moves the bar by 5 %. */
	static class KeyUpCallback extends DefaultKeyUpCallback {
		KeyUpCallback(VolumeBarView view) {
			super(view);
		}

		@Override
		public void run() {
			view.incrementProgressBy(5);
		}
	}

	static class KeyDownCallback extends DefaultKeyUpCallback {
		KeyDownCallback(VolumeBarView view) {
			super(view);
		}

		@Override
		public void run() {
			view.incrementProgressBy(-5);
		}
	}

	/** Plays the sound while the bar moves, at the bar's volume, and stops it a while after. */
	static class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
		private final VolumeBarView view;

		SeekBarListener(VolumeBarView view) {
			this.view = view;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// The field is updated first so that getVolume matches the bar during the calls below.
			view.mCurrentVolume = progress;
			view.startPlay();
			view.changeVolume(progress);
			view.stopPlayDelayd(DELAY_STOP_PLAY);
			view.onSeekBarProgressChanged(progress);
			if (view.mOnVolumeChangeListener != null) {
				view.mOnVolumeChangeListener.onVolumeChanged(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}
}
