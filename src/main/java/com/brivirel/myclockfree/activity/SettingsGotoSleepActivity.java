/*
 * Shows a single checkbox bound to the go-to-sleep preference from
 * ClockApplication.getPreferences(). onResume loads the saved value and then attaches a listener
 * that writes each change back, and onPause removes that listener. Tapping the header row toggles
 * the checkbox, and the change reaches the preference through that listener.
 */
package com.brivirel.myclockfree.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.brivirel.myclockfree.AppPreferences;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.view.NavigationBar;

public class SettingsGotoSleepActivity extends BaseActivity2 {
	

	private NavigationBar navigationBar;

	private RelativeLayout header;
	CheckBox gotoSleepCheckBox;

	AppPreferences preferences;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_goto_sleep);	
		
		navigationBar = (NavigationBar) findViewById(R.id.navBar);
		navigationBar.setIcon(R.drawable.bar_icon_advanced);
		navigationBar.setTitle(R.string.settings_advanced_check_goto_sleep);
		
		preferences = ClockApplication.getPreferences();
		
		header = (RelativeLayout) findViewById(R.id.goto_sleep_header);
		gotoSleepCheckBox = (CheckBox) findViewById(R.id.cb_goto_sleep);
		
		header.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Toggling in code still fires the checked-change listener, so header taps are
				// saved as long as the activity is resumed.
				gotoSleepCheckBox.setChecked( !gotoSleepCheckBox.isChecked());
			}});
	}
		
	@Override
	protected void onPause() {
		super.onPause();
		// With the listener detached, the setChecked in the next onResume only updates the view
		// and writes nothing to the preference.
		gotoSleepCheckBox.setOnCheckedChangeListener(null);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The saved value is applied before the listener is attached, so loading it never triggers
		// a write.
		gotoSleepCheckBox.setChecked(preferences.isGotoSleepEnabled());
		 gotoSleepCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean arg1) {
							preferences.setGotoSleepEnabled(arg1);									
						}});		
	}
		
}
