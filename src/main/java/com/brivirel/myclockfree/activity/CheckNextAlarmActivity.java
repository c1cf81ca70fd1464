/*
 * Lets the user choose a time of day and a set of days for the stored "check next alarm"
 * preferences, and writes them to AppPreferences whenever they change. onCreate loads the stored
 * hour, minute and day list. Tapping the time section opens a TimePickerDialog whose callback
 * updates the fields and calls updateTimeLabel, which formats the label and then saves. Toggling a
 * day row updates the adapter, copies its selected days into days and recomputes enabled from
 * whether any day is selected. saveSettings also runs on pause, and each save ends by calling save
 * on a new NextAlarmSettings instance.
 */
package com.brivirel.myclockfree.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brivirel.myclockfree.AdHelper;
import com.brivirel.myclockfree.AppPreferences;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.adapter.DayListAdapter;
import com.brivirel.myclockfree.data.DayItem;
import com.brivirel.myclockfree.data.DayRepository;
import com.brivirel.myclockfree.data.NextAlarmSettings;
import com.brivirel.myclockfree.view.NavigationBar;

import java.util.ArrayList;
import java.util.Arrays;

public class CheckNextAlarmActivity extends BaseActivity2 
{
	/**
	 * Fetched when the instance is constructed, so it is ready before onCreate reads from it.
	 */
	private AppPreferences settings = ClockApplication.getPreferences();
	
	private NavigationBar navBar;
	
	// time picker
	private RelativeLayout timeSection;
	private TextView timeLabel;
	private TextView ampmLabel;
	private TimePickerDialog timePicker;
	
	// notes
	private TextView notesLabel;
	
	// days
	private ListView daysList;
	DayListAdapter adapter;
	
	// data
	private boolean enabled;
	/**
	 * These start from the AdHelper defaults, but onCreate replaces both with the stored values,
	 * which default to 21:00.
	 */
	int hour = AdHelper.defaultHour;
	int minute = AdHelper.defaultMinute;
	/**
	 * The selected day values, replaced as a whole by the adapter's selection on each row tap or
	 * by a result intent.
	 */
	ArrayList<Integer> days;

	/**
	 * Stores enabled, hour, minute and the day list under their own keys, then calls save on a
	 * fresh NextAlarmSettings.
	 */
	final void saveSettings()
	{
		settings.put("settings_adv_check_next_alarm", enabled);
		settings.put("settings_adv_check_next_alarm_hour", hour);
		settings.put("settings_adv_check_next_alarm_minute", minute);
		settings.put("settings_adv_check_next_alarm_days", days);
		(new NextAlarmSettings()).save();
	}
	
	/**
	 * Formats the time in the user's clock format and then saves, so every path that changes the
	 * time also stores it.
	 */
	final void updateTimeLabel()
	{
		boolean isAM = false;
		
		String timeStr = "";
		
		if (!settings.is24HourFormat())
		{
			ampmLabel.setVisibility(View.VISIBLE);
			int hoursLabel = hour;
			
			// In 12-hour mode, hour 13 becomes 1 PM, hour 12 becomes 0 and then 12 PM, and hour 0
			// stays 0 and then shows as 12 AM.
			if (hour >= 12)
				hoursLabel -= 12;
			else
				isAM = true;
			
			if (hoursLabel == 0)
			{
				hoursLabel = 12;
			}
			
			// The hour is not padded, for example 9:05, while minutes always have two digits.
			timeStr = String.format("%01d:%02d", hoursLabel, minute);
			ampmLabel.setText(isAM ? "AM" : "PM");
		}
		else
		{
			ampmLabel.setVisibility(View.GONE);
			// In 24-hour mode both fields are padded, for example 21:00, and the AM/PM label is
			// hidden.
			timeStr = String.format("%02d:%02d", hour, minute);
		}
		
		timeLabel.setText(timeStr);
		
		saveSettings();
	}
	
	/**
	 * Builds a new dialog on each call, seeded with the current hour and minute. The chosen values
	 * come back through onTimeSet.
	 */
	void showTimePicker()
	{
		TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener()
		{
			@Override
			public void onTimeSet(TimePicker picker, int hourInput, int minuteInput)
			{
				hour = hourInput;
				minute = minuteInput;
				updateTimeLabel();
			}
		};
		
		int pickerStyle = R.style.AppCompatTimePickerDialogStyle;
	    // Only Lollipop and later use the constructor that takes a style, and there a dial style
	    // of 1 selects the spinner style resource. Older versions use the default constructor, so
	    // pickerStyle is not used.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
	    {
	        if (ClockApplication.getPreferences().getDialStyle() == 1)
	        	 pickerStyle = R.style.AppCompatTimePickerDialogStyleSpinner;
	    }

	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		    timePicker = new TimePickerDialog(this, pickerStyle, listener, hour, minute, settings.is24HourFormat());
		else
			timePicker = new TimePickerDialog(this, listener, hour, minute, settings.is24HourFormat());
			
		timePicker.setTitle("");
		timePicker.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Only request code 1 is handled, and only when an intent comes back; its selected-days
		// extra replaces days. Every result, handled or not, ends in updateTimeLabel, which also
		// saves.
		switch (requestCode)
		{
		case 1:
			if (intent != null)
				days = intent.getIntegerArrayListExtra("intent_extra_selected_days");
			break;
		default:
			break;
		}
		
		updateTimeLabel();
	}
	
	/**
	 * timePicker stays null until the time section is first tapped, which is why the null check is
	 * needed.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// dismiss the time picker when the configuration changes
		if (timePicker != null && timePicker.isShowing())
			timePicker.dismiss();
	}
	
	@Override
	protected void onCreate(Bundle bundle) 
	{
		super.onCreate(bundle);
		setContentView(R.layout.activity_check_next_alarm);
		
		// stored settings
		hour = settings.getInt("settings_adv_check_next_alarm_hour", 21);
		minute = settings.getInt("settings_adv_check_next_alarm_minute", 0);
		// When nothing is stored, falls back to a one-element list holding 1.
		days = settings.getIntegerList("settings_adv_check_next_alarm_days", new ArrayList<Integer>(Arrays.asList(1)));
		// enabled is worked out from the day list and is not read from its own stored key.
		enabled =  days != null && days.size() > 0;
		// Removes entries equal to 0 before the list is passed to the adapter.
		for (int i = 0; i < days.size(); i++)
			if (days.get(i) == 0)
				days.remove(i);
		
		// navbar
		navBar = (NavigationBar) findViewById(R.id.navBar);
		navBar.setIcon(R.drawable.bar_icon_advanced);
		navBar.setTitle(R.string.settings_advanced_check_next_alarm);
		
		// listeners
		timeSection = (RelativeLayout) findViewById(R.id.timeLabelSection);
		timeSection.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v) 
			{
				showTimePicker();
			}
		});
		
		// time labels
		timeLabel = (TextView) findViewById(R.id.timeLabel);
		ampmLabel = (TextView) findViewById(R.id.ampmLabel);
		
		// days
		DayRepository dayRepository = new DayRepository();
		// days is the adapter's initial selection, so the checkboxes show the stored days.
		adapter = new DayListAdapter(this, dayRepository.getDays(), days);
		daysList = (ListView) findViewById(R.id.lvDays);
		daysList.setAdapter(adapter);
		daysList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
			{
				DayItem day = adapter.getDay(pos);
			
				CheckBox selected = (CheckBox) view.findViewById(R.id.daySelected);
				// The checkbox in the tapped row is flipped first, and its new state is what the
				// adapter records for that day's value.
				selected.setChecked(!selected.isChecked());
				
				adapter.setSelected((int)day.getValue(), selected.isChecked());
				
				// Clearing every day leaves days empty, so enabled becomes false and is saved that
				// way.
				days = adapter.getSelectedDays();
				enabled = days != null && days.size() > 0;
				
				saveSettings();
			}
		});
		
		// notes
		notesLabel = (TextView) findViewById(R.id.txtNotes);
		// The notes string takes the app name as its format argument.
		notesLabel.setText(getResources().getString(R.string.settings_advanced_check_next_alarm_text, getResources().getString(R.string.app_name)));
		
		// Shows the loaded time and also saves right away, because updateTimeLabel always ends
		// with saveSettings.
		updateTimeLabel();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Saves once more when the screen is left.
		saveSettings();
	}
}
