/*
 * Lists audio files from the external MediaStore for use as alarm sounds, sorted by artist with
 * unknown artists last, then by title, ignoring case. When AppConfig.isLocked is set, the page
 * shows an empty ArrayAdapter, and entering it opens an upgrade dialog and returns false. Static
 * helpers expose the same query as a raw cursor, a SimpleCursorAdapter or a list of Track objects
 * for other callers. The private scan helpers register a receiver for the media scanner's finished
 * broadcast and, unless the running flag is set, broadcast a media-mounted intent for the external
 * storage root.
 */
package com.brivirel.myclockfree.alarm.ringtone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.SimpleCursorAdapter;

import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.StringIds;
import com.brivirel.myclockfree.alarm.activity.AlarmListActivity;
import com.brivirel.myclockfree.sleeptimer.Track;
import com.brivirel.myclockfree.utils.AppConfig;
import com.brivirel.myclockfree.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RingtoneCustomTabFragment extends BaseRingtoneTabFragment
{
	// indicate whether media scan is running or not
	boolean mIsMediaScannerRunning;

	/**
	 * One receiver instance is kept so that finishMediaScanLogic can unregister the same object
	 * startMediaScanLogic registered.
	 */
	private BroadcastReceiver mMediaScannerFinishReceiver = new MediaScannerFinishReceiver(this);

	public void onResume()
	{
		super.onResume();
	}

	public void onPause()
	{
		super.onPause();
	}

	public void onDestroy()
	{
		// The instanceof check is needed because locked mode installs an ArrayAdapter;
		// changeCursor(null) closes the MediaStore cursor the adapter holds.
		if ((mListView != null) && (mListView.getAdapter() instanceof SimpleCursorAdapter))
		{
			((SimpleCursorAdapter) mListView.getAdapter()).changeCursor(null);
		}
		super.onDestroy();
	}

	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Set after super.onActivityCreated, which is where mListView is assigned.
		mListView.setOnItemClickListener(new CustomRingtoneItemClickListener(this));
	}

	private void finishMediaScanLogic()
	{
		final Activity activity = getActivity();
		// Context.unregisterReceiver throws if the receiver is not registered, so this must follow
		// startMediaScanLogic.
		activity.unregisterReceiver(mMediaScannerFinishReceiver);
	}

	private void startMediaScanLogic()
	{
		final Activity activity = getActivity();
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		// The scanner's finished broadcast carries a file: URI, so the filter needs this scheme to
		// match it.
		intentFilter.addDataScheme("file");
		activity.registerReceiver(mMediaScannerFinishReceiver, intentFilter);

		// The receiver is registered either way; only the broadcast is skipped while the flag is
		// true.
		if (!mIsMediaScannerRunning)
		{
			final Uri mediaPath = Uri.parse("file://" + Environment.getExternalStorageDirectory());
			activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, mediaPath));
			LogUtils.d(TAG, "media scanner launched");
		}
		else
		{
			LogUtils.d(TAG, "media scanner is already running. Skip launch");
		}
	}

	@Override
	protected void setCheckedItem(RingtoneData selectedRingtone)
	{
		if (selectedRingtone != null)
		{
			// In locked mode the ArrayAdapter is empty, so the count is 0 and the Cursor cast
			// below is never reached.
			ListAdapter adapter = mListView.getAdapter();
			int count = adapter.getCount();
			for (int i = 0; i < count; i++)
			{
				// For a cursor adapter, getItem returns the shared cursor moved to row i.
				Cursor item = (Cursor) adapter.getItem(i);
				String uriStr = "file://" + item.getString(item.getColumnIndex(MediaStore.Audio.Media.DATA));
				Uri uri = Uri.parse(uriStr);

				if (uri.equals(selectedRingtone.getUri()))
				{
					// Checks only the first matching row; if nothing matches, nothing is checked.
					mListView.setItemChecked(i, true);
					break;
				}
			}
		}
	}

	protected ListAdapter getMusicAdapter()
	{
		if (!AppConfig.isLocked)
		{
			// Binds each row's TITLE column to text1 of the row layout.
			return getSimpleCursorMusicAdapter(getActivity(), LayoutIds.music_row_single, new int[] { android.R.id.text1 });
		}
		else
		{
			return new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		}
	}

	public static Cursor getAvailableMusicCursor(Context context)
	{
		final String[] PROJECTION = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION };

		// The CASE gives rows whose artist is MediaStore.UNKNOWN_STRING rank 2 and all others rank
		// 1, so known artists come first.
		String sortOrder = "CASE " + MediaStore.Audio.Media.ARTIST + " WHEN '" + MediaStore.UNKNOWN_STRING + "'";
		sortOrder += " THEN 2 ELSE 1 END, " + MediaStore.Audio.Media.ARTIST + " Collate NOCASE ASC, " + MediaStore.Audio.Media.TITLE + " Collate NOCASE ASC";

		// The query may return null; ownership of the open cursor passes to the caller.
		final Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, sortOrder);

		return cursor;
	}

	public static SimpleCursorAdapter getSimpleCursorMusicAdapter(Context context, int layoutId, int[] to)
	{
		Cursor cursor = getAvailableMusicCursor(context);
		String[] from = new String[] { MediaStore.Audio.Media.TITLE };
		// The adapter takes over the cursor; onDestroy closes it through changeCursor(null).
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(context, layoutId, cursor, from, to);
		adapter.setViewBinder(new CursorViewBinder());
		return adapter;
	}

	public boolean onPageEnter(int position)
	{
		boolean retVal = true;

		if (AppConfig.isLocked)
		{
			retVal = false;
			// Returning false is paired with showing the upgrade dialog instead of the list.
			AlarmListActivity.showUpgradeDialog(getActivity(), StringIds.upgrade_alarm_music_title, StringIds.upgrade_msg_alarm_music);
		}
		else
		{
			retVal = super.onPageEnter(position);
		}

		return retVal;
	}

	public static List<Track> getAvailableMusicList(Context context)
	{
		List<Track> resultSet = new ArrayList<Track>();
		Cursor cursor = getAvailableMusicCursor(context);
		// A null or empty cursor yields an empty list.
		if ((cursor != null) && (cursor.moveToFirst()))
		{
			do
			{
				resultSet.add(new Track().fromCursor(cursor));
			} while (cursor.moveToNext());
		}
		if (cursor != null)
		{
			// Unlike getAvailableMusicCursor, this helper closes the cursor itself after copying
			// the rows.
			cursor.close();
		}
		return resultSet;
	}
}
