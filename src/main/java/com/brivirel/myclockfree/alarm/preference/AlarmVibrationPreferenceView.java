/*
 * Checkbox row bound to an alarm's vibrate flag: bindAlarm sets the checkbox from it, and each
 * checkbox change writes straight back into the same Alarm.
 */
package com.brivirel.myclockfree.alarm.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.brivirel.myclockfree.alarm.Alarm;
import com.brivirel.myclockfree.view.TwoLineTextWithCheckbox;

public class AlarmVibrationPreferenceView extends TwoLineTextWithCheckbox {

	private Alarm mAlarm;

	public AlarmVibrationPreferenceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AlarmVibrationPreferenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlarmVibrationPreferenceView(Context context) {
		super(context);
	}
	
	public void bindAlarm(Alarm alarm){
		mAlarm = alarm;
		invalidatePreference();
	}
	
	private void invalidatePreference(){
		setChecked(mAlarm.vibrate);
	}
	
	@Override
	public void onCheckBoxStateChanged(boolean isChecked) {
		// The superclass handler is not called here; only the alarm field is updated.
		mAlarm.vibrate = isChecked;
	}
	
}
