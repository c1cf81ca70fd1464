/*
 * Time picker bound to an alarm's hour and minutes. bindAlarm pushes the stored time into the
 * picker, and once the view is attached, an AlarmTimeChangeListener built around this view is
 * registered on the picker.
 */
package com.brivirel.myclockfree.alarm.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.brivirel.myclockfree.alarm.Alarm;
import com.brivirel.myclockfree.utils.AlarmCalendars;
import com.brivirel.myclockfree.view.TimePickerLayout;

public class AlarmTimePreferenceView extends TimePickerLayout {

	Alarm mAlarm;
	
	public AlarmTimePreferenceView(Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public AlarmTimePreferenceView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
	
	public AlarmTimePreferenceView(Context context) {
		super(context);
	}	
	
	public void bindAlarm(Alarm alarm){
		mAlarm = alarm;
		invalidatePreference();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Set on every attach; TimePicker keeps one listener, so each call replaces any listener
		// set earlier.
		mTimePicker.setOnTimeChangedListener(new AlarmTimeChangeListener(this));
	}
	
	private void invalidatePreference(){
		// The third argument is true when the system is not using 24-hour format.
		setTime(mAlarm.hour, mAlarm.minutes, !AlarmCalendars.is24HourFormat(getContext()));
	}
	
}
