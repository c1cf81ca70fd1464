/*
 * Switch row for an alarm's on/off state that stages changes instead of applying them. Binding
 * copies enabled into both the switch and enabledToggle, and toggling updates only enabledToggle.
 */
package com.brivirel.myclockfree.alarm.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.brivirel.myclockfree.alarm.Alarm;
import com.brivirel.myclockfree.view.TwoLineTextWithSwitch;

public class AlarmOnOffPreferenceView extends TwoLineTextWithSwitch{

	private Context mContext;
	private Alarm mAlarm;

	public AlarmOnOffPreferenceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public AlarmOnOffPreferenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public AlarmOnOffPreferenceView(Context context) {
		super(context);
		mContext = context;		
	}
	
	public void bindAlarm(Alarm alarm){
		mAlarm = alarm;
		invalidatePreference();
	}
	
	private void invalidatePreference(){
		setChecked(mAlarm.enabled);
		// Resets the staged value on every bind, so a toggle left from an earlier binding does not
		// carry over.
		mAlarm.enabledToggle = mAlarm.enabled;
	}

	@Override
	public void onCheckBoxStateChanged(boolean isChecked) {
		// enabled itself is left untouched, and the superclass handler is not called.
		mAlarm.enabledToggle = isChecked;
	}
	
}
