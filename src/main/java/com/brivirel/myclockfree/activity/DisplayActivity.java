/*
 * Lists display options from DisplayOptionsAdapter and lets the user switch each one on or off as
 * a boolean preference. A tap flips the row's checkbox, stores its new state under the option's
 * key in AppPreferences, and then refreshes the adapter so the list shows the stored values.
 */
package com.brivirel.myclockfree.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.brivirel.myclockfree.AppPreferences;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.adapter.DisplayOptionsAdapter;
import com.brivirel.myclockfree.data.DisplayOption;
import com.brivirel.myclockfree.view.NavigationBar;

public class DisplayActivity extends BaseActivity2 
{
	AppPreferences settings;
	
	private NavigationBar navBar;
	
	private ListView optionsList;
	DisplayOptionsAdapter adapter;
	
	@Override
	protected void onCreate(Bundle bundle) 
	{
		super.onCreate(bundle);
		setContentView(R.layout.activity_display);
		// settings must be set before any row can be tapped, because the click handler writes to
		// it.
		settings = ClockApplication.getPreferences();
		
		// navbar
		navBar = (NavigationBar) findViewById(R.id.navBar);
		navBar.setIcon(R.drawable.bar_icon_display);
		navBar.setTitle(R.string.settings_display);
		
		optionsList = (ListView) findViewById(R.id.displayOptList);
		adapter = new DisplayOptionsAdapter(this);
		optionsList.setAdapter(adapter);
		optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) 
			{
				DisplayOption option = adapter.getOption(position);
				
				CheckBox optionChecked = (CheckBox) view.findViewById(R.id.rowChecked);
				optionChecked.setChecked(!optionChecked.isChecked());
				
				// The value written is the checkbox's state after the flip, not the previously
				// stored value.
				settings.put(option.key, optionChecked.isChecked());
				adapter.refresh();
			}
		});
	}
}
