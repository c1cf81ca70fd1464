/*
 * Lets the user pick ringtones from a list, plays a preview of each newly selected one through a
 * bound SleepTimerService, and returns the chosen ids. onCreate binds the service, and the
 * connection callback stores it and sets its duration from preferences; until then, and after a
 * disconnect, preview calls do nothing. A tap toggles selection in the adapter, then starts or
 * stops the preview and shows the add button only while something is selected. The result stays
 * RESULT_CANCELED unless the add button calls returnResult, which puts the adapter's selected ids
 * in an extra and stops playback before finishing.
 */
package com.brivirel.myclockfree.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.adapter.RingtoneListAdapter;
import com.brivirel.myclockfree.data.RingtoneItem;
import com.brivirel.myclockfree.service.SleepTimerBinder;
import com.brivirel.myclockfree.service.SleepTimerService;
import com.brivirel.myclockfree.view.NavigationBar;

import java.util.ArrayList;

public class MusicActivity extends BaseActivity2 
{
	private NavigationBar navBar;
	private Button addButton;
	
	RingtoneListAdapter adapter;
	private ListView musicFileList;

	private ArrayList<Integer> selectedIds = new ArrayList<Integer>();
	
	private Intent serviceIntent;
	SleepTimerService sleepTimerService;
	private ServiceConnection serviceConnection;
	
	/**
	 * Passes the item and 20 to the service's play call. Nothing plays while the service is not
	 * bound.
	 */
	private void startPreview(RingtoneItem item)
	{
		if (sleepTimerService != null)
			sleepTimerService.play(item, 20);
	}
	
	final void updateButtonVisibility() 
	{
		// Hides the add button container when nothing is selected, so the button can't return an
		// empty list.
		findViewById(R.id.btnContainer).setVisibility((adapter.getSelectedCount() > 0) ? View.VISIBLE : View.GONE);
	}
	
	final void stopPreview() 
	{
		if (sleepTimerService != null)
			sleepTimerService.stop();
	}
	
	/**
	 * Also stops the preview, so playback does not go on after the picker closes.
	 */
	final void returnResult()
	{
		Intent v = new Intent();
		
        ArrayList<Integer> result = adapter.getSelectedIds();
        v.putIntegerArrayListExtra("intent_extra_ringtone_ids", result);
        setResult(RESULT_OK, v);
        
        stopPreview();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music);
		
		// service
		serviceIntent = new Intent(MusicActivity.this, SleepTimerService.class);
		serviceConnection = new ServiceConnection() 
       {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) 
			{
				sleepTimerService = ((SleepTimerBinder) service).getService();
				sleepTimerService.setDuration(ClockApplication.getPreferences().getSleepTimerDuration());
			}
				
			@Override
			public void onServiceDisconnected(ComponentName name) 
			{
				sleepTimerService = null;
			}
		};
		
		// Binding happens asynchronously, so sleepTimerService can still be null during the first
		// taps, and the preview calls check for that.
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		
		// navbar
		navBar = (NavigationBar) findViewById(R.id.navBar);
		navBar.setIcon(R.drawable.bar_icon_sound);
		navBar.setTitle(R.string.title_activity_music);
		
		addButton = (Button) findViewById(R.id.btnAddSelected);
		addButton.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View view)
			{
				returnResult();
				finish();
			}
		});
		
		musicFileList = (ListView) findViewById(R.id.lvMusic);
		musicFileList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		adapter = new RingtoneListAdapter(this);
		
		// store ids
		selectedIds = adapter.getSelectedIds();
		
		musicFileList.setAdapter(adapter);
		musicFileList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
			{
				RingtoneItem item = adapter.getRingtone(pos);

				// dispatching selection
				adapter.toggleSelection(item.id);
				
				if (adapter.isSelected(item.id))
					startPreview(item);
				else
					stopPreview();
				
				updateButtonVisibility();
			}
		});
		
		// canceled unless tracks are added
		setResult(RESULT_CANCELED);
	}
	
	@Override
	protected void onDestroy() 
	{
		// Releases the binding made in onCreate.
		unbindService(serviceConnection);
		
		super.onDestroy();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		
		// Runs after onCreate, so a saved id list replaces the adapter's initial selection.
		if (savedInstanceState.containsKey("selected_ids"))
		{
			selectedIds = savedInstanceState.getIntegerArrayList("selected_ids");
			adapter.setSelectedIds(selectedIds);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Recomputed on resume so the button matches any selection restored from saved state.
		updateButtonVisibility();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putIntegerArrayList("selected_ids", selectedIds);
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		
		// Stops the preview once the screen is no longer visible.
		stopPreview();
	}
}
