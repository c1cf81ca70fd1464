/*
 * Shows a single-choice list of snooze durations in SnoozeAdapter, starting from the
 * "intent_extra_snooze" extra or, without extras, the snooze duration in settings. Tapping a row
 * marks it in the adapter and posts a sticky DaysSelectedEvent carrying the adapter's selection
 * under the same key.
 */
package com.brivirel.myclockfree.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.adapter.SnoozeAdapter;
import com.brivirel.myclockfree.events.DaysSelectedEvent;

import de.greenrobot.event.EventBus;

public class SnoozeFragment extends BaseFragment
{
	private ListView snoozeList;
	/**
	 * Read from settings when the fragment is constructed, then replaced in onCreateView.
	 */
	private int snoozeMinutes = App.getAppSettingsOrNull().getSnoozeDuration();
	private SnoozeAdapter snoozeAdapter;

	public SnoozeFragment()
	{
	}


	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		View root = inflater.inflate( R.layout.activity_snooze, null );
		Bundle extras = getExtraBundle();
		int defaultSnoozeMinutes = App.getAppSettingsOrNull().getSnoozeDuration();

		// Without that key in the extras, the settings value is used as well.
		snoozeMinutes = ( extras != null ) ? extras.getInt( "intent_extra_snooze", defaultSnoozeMinutes ) : defaultSnoozeMinutes;

		setupToolbar( root, R.string.title_activity_snooze );

		snoozeList = ( ListView ) root.findViewById( R.id.snoozeList );
		snoozeList.setChoiceMode( ListView.CHOICE_MODE_SINGLE );
		snoozeAdapter = new SnoozeAdapter( getActivity(), snoozeMinutes );
		snoozeList.setAdapter( snoozeAdapter );

		snoozeList.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView< ? > adapterView, View view, int position, long id )
			{
				snoozeAdapter.setSelected( position );
				postSnoozeEvent();
			}
		} );

		return root;
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	private void postSnoozeEvent()
	{
		Bundle data = new Bundle();
		// Sticky posting keeps the latest choice for subscribers that register after it is sent.
		data.putInt( "intent_extra_snooze", snoozeAdapter.getSelected() );
		DaysSelectedEvent event = new DaysSelectedEvent( data );
		EventBus.getDefault().postSticky( event );
	}
}
