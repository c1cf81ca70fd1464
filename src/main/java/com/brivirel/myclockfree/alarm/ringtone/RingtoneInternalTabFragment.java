/*
 * Offers the built-in ringtones from two parallel string resources: ringtone_entries supplies the
 * names shown, and ringtone_entryValues supplies the URI at the same index. getMusicAdapter loads
 * the names during super.onActivityCreated, and the URIs load right after, so both arrays exist by
 * the time onStart calls setCheckedItem.
 */
package com.brivirel.myclockfree.alarm.ringtone;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.brivirel.myclockfree.ArrayIds;
import com.brivirel.myclockfree.LayoutIds;

public class RingtoneInternalTabFragment extends BaseRingtoneTabFragment
{
	String[] mRingtoneNames;
	String[] mRingtoneUris;

	protected ListAdapter getMusicAdapter()
	{
		final Resources resources = getActivity().getResources();
		mRingtoneNames = resources.getStringArray(ArrayIds.ringtone_entries);
		final int resource = LayoutIds.music_row_single;

		return new ArrayAdapter<String>(getActivity(), resource, mRingtoneNames);
	}

	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Loaded after super returns; it stays null until then.
		mRingtoneUris = getActivity().getResources().getStringArray(ArrayIds.ringtone_entryValues);
		mListView.setOnItemClickListener(new InternalRingtoneItemClickListener(this));
	}

	public static String getRingtoneNameByUri(Context context, Uri uri)
	{
		final String[] ringtoneUris = context.getResources().getStringArray(ArrayIds.ringtone_entryValues);
		final String[] ringtoneNames = context.getResources().getStringArray(ArrayIds.ringtone_entries);

		final String uriStr = uri.toString();
		for (int i = 0; i < ringtoneUris.length; i++)
		{
			// Exact string match against the resource value; a URI written differently is not
			// found.
			if (uriStr.equals(ringtoneUris[i]))
			{
				return ringtoneNames[i];
			}
		}

		// Null means the URI is not one of the built-in ringtones.
		return null;
	}

	@Override
	protected void setCheckedItem(RingtoneData selectedRingtone)
	{
		if (selectedRingtone != null)
		{
			// Bounded by the name count, so the URI array must be at least as long or indexing
			// throws.
			for (int i = 0; i < mRingtoneNames.length; i++)
			{
				if (mRingtoneUris[i].equals(selectedRingtone.getUriStr()))
				{
					mListView.setItemChecked(i, true);
					break;
				}
			}
		}
	}
}
