/*
 * Row that shows an alarm's ringtone and opens a picker for it. A click packs the alarm's alert
 * URI and stored name into a RingtoneData under EXTRA_SELECTED_RINGTONE with request code 2. A
 * RESULT_OK reply with that code overwrites both fields from the returned RingtoneData. After a
 * bind or a result, the displayed name is refreshed from a lookup by URI.
 */
package com.brivirel.myclockfree.alarm.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.brivirel.myclockfree.alarm.Alarm;
import com.brivirel.myclockfree.alarm.ringtone.BaseRingtoneTabFragment.RingtoneData;
import com.brivirel.myclockfree.alarm.ringtone.RingtoneInternalTabFragment;
import com.brivirel.myclockfree.view.TwoLineTextWithIcons;

public class AlarmRingtonePreferenceView extends TwoLineTextWithIcons {

	public static final String EXTRA_SELECTED_RINGTONE = "extra_selected_ringtone";
	public static final int REQUEST_CODE_SET_RINGTONE = 2;

	private Alarm mAlarm;

	public AlarmRingtonePreferenceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AlarmRingtonePreferenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlarmRingtonePreferenceView(Context context) {
		super(context);
	}

	public void bindAlarm(Alarm alarm){
		mAlarm = alarm;
		invalidatePreference();
	}

	private void invalidatePreference(){
		final String title = RingtoneInternalTabFragment.getRingtoneNameByUri(getContext(), mAlarm.alert); 

		// A name found for the URI replaces the stored one. When the lookup yields null, the
		// stored alertName is kept and shown.
		if (title != null && !title.equals(mAlarm.alertName)){
			mAlarm.alertName = title;
		}		

		setSecondaryText(mAlarm.alertName);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_SELECTED_RINGTONE, new RingtoneData(mAlarm.alert, mAlarm.alertName));
		tryStartActivityForResult(REQUEST_CODE_SET_RINGTONE, bundle);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Uses the non-short-circuit &, so both comparisons are always evaluated; the outcome
		// matches &&.
		boolean bothOk = (resultCode == Activity.RESULT_OK) & (requestCode == REQUEST_CODE_SET_RINGTONE); 
		if (bothOk){
			// Cast without a check, so a RESULT_OK reply must carry a RingtoneData under this key.
			RingtoneData ringtoneData = (RingtoneData) data.getSerializableExtra(EXTRA_SELECTED_RINGTONE);				
			mAlarm.alert = ringtoneData.getUri();
			mAlarm.alertName = ringtoneData.getTitle();
			invalidatePreference();
		}
	}
}
