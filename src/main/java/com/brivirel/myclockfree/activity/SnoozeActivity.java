/*
 * Lets the user choose a snooze duration from a single-choice list and returns it to the caller.
 * The starting value comes from the intent extra intent_extra_snooze, or 10 if it is missing, and
 * is given to SnoozeAdapter. Row taps move the adapter's selection, and saveResult sets the result
 * under the same extra key only when back is pressed.
 */
package com.brivirel.myclockfree.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.adapter.SnoozeAdapter;
import com.brivirel.myclockfree.view.NavigationBar;

public class SnoozeActivity extends BaseActivity2{
	
	/**
	 * Used when the intent lacks the extra; when the extra is present, getIntExtra's own default
	 * of 10 never applies.
	 */
	private int snoozeDuration = 10;
	
	private NavigationBar navigationBar;

	private ListView snoozeList;

	SnoozeAdapter adapter;
	
	/**
	 * Sets RESULT_OK with the adapter's current selection. Calling it again just replaces the
	 * result with the same value.
	 */
	private void saveResult() {
		final Intent alarm = new Intent();
		alarm.putExtra("intent_extra_snooze", adapter.getSelectedSnooze());
		setResult(RESULT_OK, alarm);
	}
	
	@Override
	public void onBackPressed() {
		saveResult();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_snooze);
		
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("intent_extra_snooze")) {
			snoozeDuration = intent.getIntExtra("intent_extra_snooze", 10);
		}
		navigationBar = (NavigationBar) findViewById(R.id.navBar);
		navigationBar.setIcon(R.drawable.bar_icon_snooze); 
		navigationBar.setTitle(R.string.title_activity_snooze);
		
		snoozeList = (ListView) findViewById(R.id.snoozeList);
		snoozeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		adapter = new SnoozeAdapter(this, snoozeDuration);
		snoozeList.setAdapter(adapter);
		
		snoozeList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the adapter keeps track of the choice, and saveResult reads it back from
				// there.
				adapter.setSelectedPosition(position);				
			}
			});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also leads on to onBackPressed, so saveResult may run twice for one press.
		// Both calls store the same selection.
		if (keyCode == KeyEvent.KEYCODE_BACK) {		
			saveResult();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
}
