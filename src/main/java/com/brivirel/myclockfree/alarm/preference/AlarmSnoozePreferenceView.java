/*
 * Row that shows an alarm's snooze duration by its display entry and opens an editor for it.
 * Durations come from two parallel resources matched by index: a string array of numbers, parsed
 * once into a process-wide static int table, and a string array of display entries. A click sends
 * the current duration under EXTRA_SNOOZE_VALUE with request code 3. A RESULT_OK reply writes the
 * returned duration into the alarm, falling back to the first table value when the extra is
 * missing.
 */
package com.brivirel.myclockfree.alarm.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.brivirel.myclockfree.ArrayIds;
import com.brivirel.myclockfree.alarm.Alarm;
import com.brivirel.myclockfree.view.TwoLineTextWithIcons;

public class AlarmSnoozePreferenceView extends TwoLineTextWithIcons {

	public static final String EXTRA_SNOOZE_VALUE = "extra_snooze_value";
	private static final int REQUEST_CODE_SET_SNOOZE = 3;
	public static final int DEFAULT_SNOOZE_ID = 0;	
	private Alarm mAlarm;
	/**
	 * Static cache shared by every instance and by SnoozeDurationActivity; it stays null until
	 * first parsed.
	 */
	private static int[] mSnoozeDurationValues;
	private String[] mSnoozeDurationEntries;

	public static int getDefaultSnoozeDuration(Context context){
		// Index 0 of the value table is the default, so an empty resource array makes this throw.
		return AlarmSnoozePreferenceView.getSnoozeDurationValues(context)[DEFAULT_SNOOZE_ID];
	}

	public static int[] getSnoozeDurationValues(Context context){
		// Parsed only on the first call. Later calls return the same array, so a change made to it
		// by any caller is seen by all.
		if(mSnoozeDurationValues == null){
			final String[] snoozeDurationValues = context.getResources().getStringArray(ArrayIds.snooze_duration_values);
			mSnoozeDurationValues = new int[snoozeDurationValues.length];
			for (int i = 0; i < snoozeDurationValues.length; i++){
				// Any entry that is not a plain integer makes parseInt throw
				// NumberFormatException.
				mSnoozeDurationValues[i] = Integer.parseInt(snoozeDurationValues[i]);
			}			
		}
		return mSnoozeDurationValues;
	}

	@Override
	protected void init(){
		super.init();
		getSnoozeDurationValues(getContext());
		// getSnoozeEntryByValue relies on both the cached values and these entries being filled
		// here.
		mSnoozeDurationEntries = getContext().getResources().getStringArray(ArrayIds.snooze_duration_entries);
	}

	public AlarmSnoozePreferenceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AlarmSnoozePreferenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlarmSnoozePreferenceView(Context context) {
		super(context);
	}

	public void bindAlarm(Alarm alarm){
		mAlarm = alarm;
		invalidatePreference();
	}

	private void invalidatePreference(){
		setSecondaryText(getSnoozeEntryByValue(mAlarm.getSnoozeDuration()));
	}

	/**
	 * Falls back to the first entry when the value is not in the table. An unknown duration is
	 * then shown as the default entry, while the alarm keeps its stored value.
	 */
	private String getSnoozeEntryByValue(final int value){
		for (int i = 0; i < mSnoozeDurationValues.length; i++){
			if(mSnoozeDurationValues[i] == value){
				return mSnoozeDurationEntries[i];
			}
		}
		return mSnoozeDurationEntries[DEFAULT_SNOOZE_ID];
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_SNOOZE_VALUE, mAlarm.getSnoozeDuration());
		tryStartActivityForResult(REQUEST_CODE_SET_SNOOZE, bundle);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SET_SNOOZE){
			mAlarm.setSnoozeDuration(data.getIntExtra(EXTRA_SNOOZE_VALUE, getDefaultSnoozeDuration(getContext())));
			invalidatePreference();
		}
	}

}
