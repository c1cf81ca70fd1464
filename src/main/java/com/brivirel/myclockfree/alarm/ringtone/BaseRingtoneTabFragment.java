/*
 * Shows a list of ringtones and plays the one picked as a looping preview. Subclasses supply the
 * adapter through getMusicAdapter and mark the stored choice through setCheckedItem. The fragment
 * calls these in order: onCreate reads the incoming selection from the "extra_selected_ringtone"
 * argument, onActivityCreated installs the adapter, and onStart checks the stored item.
 * setUriAndPlay records a new choice and plays it on one shared MediaPlayer. Playback stops and
 * the stream is unmuted on pause or when the page is left, and onDestroy releases the player.
 */
package com.brivirel.myclockfree.alarm.ringtone;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brivirel.myclockfree.settings.PageChangeListener;
import com.brivirel.myclockfree.utils.LogUtils;
import com.brivirel.myclockfree.utils.SystemVolumeHelper;
import com.brivirel.myclockfree.utils.TimeUtils;

import java.io.Serializable;

public abstract class BaseRingtoneTabFragment extends ListFragment implements PageChangeListener
{
	protected static final String TAG = BaseRingtoneTabFragment.class.getSimpleName();

	/**
	 * Row count of the adapter most recently installed by setAdapter; it stays unchanged when the
	 * list view is not yet available.
	 */
	protected int mLastMusicItemCount;

	private MediaPlayer mPlayer;
	private SystemVolumeHelper mSystemVolumeHelper;
	/**
	 * Starts as the argument value, or null, and is replaced on each setUriAndPlay call;
	 * getSelectedRingtone exposes it.
	 */
	private RingtoneData mSelectedRingtone;

	protected ListView mListView;

	// hold player's volume level in memory.
	int mPlayerVolumeLevel = 50;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// One player serves every preview; playUri resets it for each new URI and onDestroy
		// releases it.
		mPlayer = new MediaPlayer();

		if (getArguments() != null)
		{
			// The argument must be a RingtoneData or absent; when it is absent the field stays
			// null and onStart checks nothing.
			mSelectedRingtone = (RingtoneData) getArguments().getSerializable("extra_selected_ringtone");
		}
	}

	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Until this runs the helper is null, which is why clearPlayer guards it.
		mSystemVolumeHelper = SystemVolumeHelper.get(getActivity());

		mListView = getListView();
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// mListView must already be assigned, because setAdapter ignores the adapter while the
		// list view is null.
		setAdapter(getMusicAdapter());
		setListShown(true);
	}

	protected abstract ListAdapter getMusicAdapter();

	protected void setAdapter(ListAdapter adapter)
	{
		if (mListView != null)
		{
			mListView.setAdapter(adapter);
			// The adapter must be non-null here, since its count is read immediately.
			mLastMusicItemCount = adapter.getCount();
		}
	}

	public void onStart()
	{
		super.onStart();
		if (mSelectedRingtone != null)
		{
			// onStart follows onActivityCreated, so the adapter is already in place when
			// subclasses search it.
			setCheckedItem(mSelectedRingtone);
		}
	}

	/**
	 * Hook for subclasses to check the row matching the given ringtone; the base class marks
	 * nothing.
	 */
	protected void setCheckedItem(RingtoneData item)
	{
		// do nothing
	}

	public RingtoneData getSelectedRingtone()
	{
		return mSelectedRingtone;
	}

	protected void setUriAndPlay(Uri uri, String title)
	{
		// The choice is stored before playback, so it is kept even if playing fails.
		mSelectedRingtone = new RingtoneData(uri, title);
		playUri(uri);
	}

	private void playUri(Uri ringtoneUri)
	{		
		Log.d(TAG, "PLAYING URI: " + ringtoneUri);
		try
		{
			// Mutes the player's stream type through the helper; clearPlayer makes the matching
			// unmute call.
			mSystemVolumeHelper.mute(getPlayerStreamType());
			mPlayer.stop();
			// stop then reset puts the player back in the idle state that setDataSource requires.
			mPlayer.reset();
			mPlayer.setDataSource(getActivity(), ringtoneUri);
			// The stream type has to be set before prepare for MediaPlayer to honour it.
			mPlayer.setAudioStreamType(getPlayerStreamType());
			// Reapplies the remembered volume level to the freshly reset player.
			setPlayerVolume(mPlayerVolumeLevel);
			mPlayer.setLooping(true);
			// prepare is synchronous and blocks until the source is ready; any failure goes to the
			// catch block and the player stays unstarted.
			mPlayer.prepare();
			mPlayer.start();
		}
		catch (Exception ex)
		{
			// Failures are only logged; the mute stays in effect until clearPlayer runs.
			LogUtils.e(TAG, "Failure URI: " + ringtoneUri.toString(), ex);
		}
	}

	public void onPause()
	{
		super.onPause();
		clearPlayer();
	}
	
	private int getPlayerStreamType()
	{
		return TimeUtils.getStreamType(getActivity());
	}

	final void setPlayerVolume(int i)
	{
		// Stores whatever TimeUtils.setVolume returns, so the field holds that helper's result,
		// which may differ from i.
		mPlayerVolumeLevel = TimeUtils.setVolume(mPlayer, i);
	}

	public void onDestroy()
	{
		super.onDestroy();
		if (mPlayer != null)
		{
			// Frees the player's native resources; it must not be used afterwards.
			mPlayer.release();
		}
	}

	public void onPageLeave(int position)
	{
		// Leaving the page stops the preview in the same way as pausing.
		clearPlayer();
	}

	public boolean onPageEnter(int position)
	{
		// The base class always lets the page be entered.
		return true;
	}

	private void clearPlayer()
	{
		if (mSystemVolumeHelper != null)
		{
			mSystemVolumeHelper.unmute(getPlayerStreamType());
		}

		if (mPlayer != null)
		{
			// stop is called only while playing, so a player that is idle or was never prepared is
			// left alone.
			if (mPlayer.isPlaying())
			{
				mPlayer.stop();
			}
		}
	}

	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Returns the helper's result, passing the runnables to run for volume-up and volume-down
		// keys.
		return TimeUtils.handleVolumeKey(event, onVolumeKeyUpCallback, onVolumeKeyDownCallback);
	}
	
	/**
	 * Both runnables are created with the fragment, so dispatchKeyEvent always has them.
	 */
	private Runnable onVolumeKeyUpCallback = new VolumeKeyUpRunnable(this);
	private Runnable onVolumeKeyDownCallback = new VolumeKeyDownRunnable(this);

	/**
	 * Serializable form of a ringtone choice, passed in fragment arguments; the URI is kept as a
	 * string because android.net.Uri is not Serializable.
	 */
	public static class RingtoneData implements Serializable
	{
		private static final long serialVersionUID = 6307748051119414456L;

		private String mUriStr;
		private String mTitle;

		public RingtoneData(Uri mUri, String mTitle)
		{
			// A null URI throws here, so callers must pass a real URI.
			this.mUriStr = mUri.toString();
			this.mTitle = mTitle;
		}
		
		public Uri getUri()
		{
			// Parses a new Uri from the stored string on every call.
			return Uri.parse(mUriStr);
		}
		
		public void setUri(Uri mUri)
		{
			this.mUriStr = mUri.toString();
		}

		public String getUriStr()
		{
			return mUriStr;
		}

		public void setUriStr(String mUriStr)
		{
			this.mUriStr = mUriStr;
		}

		public String getTitle()
		{
			return mTitle;
		}

		public void setTitle(String mTitle)
		{
			this.mTitle = mTitle;
		}
	}
}
