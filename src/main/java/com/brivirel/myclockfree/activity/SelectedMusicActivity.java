/*
 * Manages an ordered list of chosen tracks from SelectedMusicStore, shown in a drag-sortable list
 * with a label when the list is empty. The add button opens MusicActivity with request code 4. If
 * it returns RESULT_OK with a non-empty id list, the ids are added to the store, and any result
 * for that code reloads the adapter from the store. Dropping a row at a new position moves it in
 * the adapter, and the adapter's listener shows or hides the empty label.
 */
package com.brivirel.myclockfree.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.adapter.SelectedMusicAdapter;
import com.brivirel.myclockfree.adapter.SelectedMusicListener;
import com.brivirel.myclockfree.data.RingtoneItem;
import com.brivirel.myclockfree.data.SelectedMusicStore;
import com.brivirel.myclockfree.view.NavigationBar;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

public class SelectedMusicActivity extends BaseActivity2
{
	private NavigationBar navBar;

	private SelectedMusicStore store;
	
	private DragSortListView dragList;
	SelectedMusicAdapter adapter;
	private SelectedMusicListener listAdapterListener;
	
	TextView noTracksLabel;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		switch (requestCode)
		{
		case 4:
			if (resultCode == RESULT_OK)
	        {
	        	ArrayList<Integer> result = null;
	        	
	        	// The extra is read only when the intent has it. If the ids are missing, result
	        	// stays null and nothing is added.
	        	if (intent != null && intent.hasExtra("intent_extra_ringtone_ids"))
	                result = intent.getIntegerArrayListExtra("intent_extra_ringtone_ids");
	        	                
	            if (result != null && result.size() > 0)
	            	store.addTracks(result);
	        }
			
			// Reloads even when the picker was cancelled, so the list always matches the store
			// after returning.
			adapter.setItems(store.getTracks());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selected_music);
		
		// navbar
		navBar = (NavigationBar) findViewById(R.id.navBar);
		navBar.setIcon(R.drawable.bar_icon_sound);
		navBar.setTitle(R.string.title_activity_selected_music);
		
		// selected tracks store
		store = new SelectedMusicStore();
		
		// drag list
		dragList = (DragSortListView) findViewById(R.id.dragSortListview);
		// Both listeners are fields set when the instance is constructed, so they are non-null by
		// the time onCreate uses them.
		dragList.setDropListener(dropListener);
		dragList.setRemoveListener(removeListener);
		
		DragSortController dragController = new DragSortController(dragList);
		dragController.c(R.id.dragImage);
		dragController.b(false);
		dragController.a(true);
		dragController.a(1);
		
		// The same controller serves as both the float view manager and the touch listener.
		dragList.setFloatViewManager(dragController);
		dragList.setOnTouchListener(dragController);
		dragList.setDragEnabled(true);
		
		// track list listener
		listAdapterListener = new SelectedMusicListener()
		{
			
			@Override
			public void onSelectionChanged(ArrayList<RingtoneItem> selectedTracks)
			{
				// Shows the empty label only when the reported list has no tracks.
				noTracksLabel.setVisibility(selectedTracks.size() > 0 ? View.GONE : View.VISIBLE);
			}
		};
		
		adapter = new SelectedMusicAdapter(this, store.getTracks());
		adapter.setListener(listAdapterListener);
		dragList.setAdapter(adapter);
		
		// add tracks
		findViewById(R.id.btnAddTracks).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(SelectedMusicActivity.this, MusicActivity.class);
				startActivityForResult(intent, 4);
			}
		});
		
		// no tracks
		noTracksLabel = (TextView) findViewById(R.id.noTraksLabel);
		// Sets the label's starting state from the adapter's count, and after that the listener
		// keeps it in step.
		noTracksLabel.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
	}
	
	private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() 
	{
		@Override
		public void drop(int from, int to) 
		{
			// A drop at the same position is ignored, so the adapter only gets real moves.
			if (from != to) 
				adapter.moveItem(from, to);
		}
	};

	private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() 
	{
		@Override
		public void remove(int which) 
		{
		}
	};
}
