/*
 * Checkbox row that mirrors and edits an alarm's fade-in flag. bindAlarm loads the flag into the
 * checkbox, and each checkbox change is written straight into the bound Alarm object. bindAlarm
 * must run before the checkbox is used, because mAlarm is dereferenced without a check.
 */
package com.brivirel.myclockfree.alarm.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.brivirel.myclockfree.StringIds;
import com.brivirel.myclockfree.alarm.Alarm;
import com.brivirel.myclockfree.view.TwoLineTextWithCheckbox;

public class AlarmFadeInPreferenceView extends TwoLineTextWithCheckbox {

	private Alarm mAlarm;

	public AlarmFadeInPreferenceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AlarmFadeInPreferenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlarmFadeInPreferenceView(Context context) {
		super(context);
	}

	public void bindAlarm(Alarm alarm){
		mAlarm = alarm;
		invalidatePreference();
	}
	
	private void invalidatePreference(){
		setChecked(mAlarm.isFadeInVolume());
	}

	@Override
	public String getSecondaryText() {
		// The description is a fixed string resource and does not depend on the checked state.
		return getResources().getString(StringIds.fade_description);
	}
	
	@Override
	public void onCheckBoxStateChanged(boolean isChecked) {
		super.onCheckBoxStateChanged(isChecked);
		mAlarm.setFadeIn(isChecked);
	}
	
}
