/*
 * Row that shows an alarm's repeat days and opens an editor for them. A click serializes the
 * alarm's DaysOfWeek into a bundle under EXTRA_DAYS_OF_WEEK and starts an activity with request
 * code 1. When a RESULT_OK reply with that code arrives, the returned DaysOfWeek replaces the
 * alarm's own, and the summary text is rebuilt from it.
 */
package com.brivirel.myclockfree.alarm.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.brivirel.myclockfree.alarm.Alarm;
import com.brivirel.myclockfree.alarm.Alarm.DaysOfWeek;
import com.brivirel.myclockfree.view.TwoLineTextWithIcons;

public class AlarmRepeatePreferenceView extends TwoLineTextWithIcons {

	public static final String EXTRA_DAYS_OF_WEEK = "extra_days_of_week";
	private static final int REQUEST_CODE_SET_REPEATE = 1;

	private Alarm mAlarm;

	public AlarmRepeatePreferenceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AlarmRepeatePreferenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlarmRepeatePreferenceView(Context context) {
		super(context);
	}

	public void bindAlarm(Alarm alarm){
		mAlarm = alarm;
		invalidatePreference();
	}

	private void invalidatePreference(){
		setSecondaryText(mAlarm.mDaysOfWeek.toString(getContext(), true));
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_DAYS_OF_WEEK, mAlarm.mDaysOfWeek);
		tryStartActivityForResult(REQUEST_CODE_SET_REPEATE, bundle);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Replies with any other request code or result code are ignored, and the alarm's days
		// stay as they were.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SET_REPEATE){
			// The extra is cast without a check, so the result intent must carry a DaysOfWeek
			// under the same key.
			mAlarm.mDaysOfWeek = (DaysOfWeek) data.getSerializableExtra(EXTRA_DAYS_OF_WEEK);
			invalidatePreference();
		}
	}

}
