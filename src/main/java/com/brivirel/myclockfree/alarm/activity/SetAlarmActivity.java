/*
 * Edits a single alarm. onCreate reads the alarm from the launching intent and binds that one
 * Alarm object to every preference view. It then either shows the form or, when the skip-UI extra
 * is set, saves and finishes straight away. Saving enables the alarm, resets its state to IDLE,
 * hands it to AlarmHelper and records its hour and minutes in the default shared preferences. The
 * delete-on-cancel flag marks an alarm that must be removed if the user backs out; for such an
 * alarm the delete button is hidden.
 */
package com.brivirel.myclockfree.alarm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.alarm.Alarm;
import com.brivirel.myclockfree.alarm.AlarmHelper;
import com.brivirel.myclockfree.alarm.preference.AlarmFadeInPreferenceView;
import com.brivirel.myclockfree.alarm.preference.AlarmNotePreferenceView;
import com.brivirel.myclockfree.alarm.preference.AlarmRepeatePreferenceView;
import com.brivirel.myclockfree.alarm.preference.AlarmRingtonePreferenceView;
import com.brivirel.myclockfree.alarm.preference.AlarmSnoozePreferenceView;
import com.brivirel.myclockfree.alarm.preference.AlarmTimePreferenceView;
import com.brivirel.myclockfree.alarm.preference.AlarmVibrationPreferenceView;
import com.brivirel.myclockfree.alarm.preference.AlarmVolumePreferenceView;
import com.brivirel.myclockfree.base.CommonActivity;
import com.brivirel.myclockfree.utils.ALog;
import com.brivirel.myclockfree.utils.DialogUtil;
import com.brivirel.myclockfree.utils.FlurryAgentHelper;
import com.brivirel.myclockfree.utils.Utils;

public class SetAlarmActivity extends CommonActivity {

	/**
	 * Preference keys under which saveLastAlarmTime stores the hour and minutes of the most
	 * recently saved alarm.
	 */
	public static final String KEY_LAST_ALARM_HOUR = "key_last_alarm_hour";
	public static final String KEY_LAST_ALARM_MINUTES = "key_last_alarm_minutes";

	private static final String TAG = SetAlarmActivity.class.getSimpleName();
	private Alarm mAlarm;
	/**
	 * Boolean intent extra, false when absent; when true, back press deletes the alarm and the
	 * delete button is not shown.
	 */
	public static String EXTRA_DELETE_ON_CANCEL = "delete_on_cancel";
	private boolean mDeleteOnCancel;
	// views
	private AlarmTimePreferenceView mAlarmTimePicker;
	private AlarmRepeatePreferenceView mAlarmRepeatePref;
	private AlarmRingtonePreferenceView mAlarmRingtonePref;
	private AlarmVibrationPreferenceView mAlarmVibrationPref;
	private AlarmFadeInPreferenceView mAlarmFadeinPref;
	private AlarmVolumePreferenceView mAlarmVolumePref;
	private AlarmSnoozePreferenceView mAlarmSnoozePref;
	private AlarmNotePreferenceView mAlarmNotePref;
	private Button mSaveButton, mDeleteButton;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		final Intent intent = getIntent();
		mAlarm = AlarmHelper.getAlarmFromIntent(this, intent);
		ALog.v(TAG, "In SetAlarm, alarm id = " + mAlarm.id);
		mDeleteOnCancel = intent.getBooleanExtra(EXTRA_DELETE_ON_CANCEL, false);
		// Views are built and bound before the skip-UI check, so they exist even when the activity
		// finishes at once.
		initViews();
		// AlarmClock.EXTRA_SKIP_UI was added in API level 11, so older platforms always show the
		// form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			final boolean skipUi = intent.getBooleanExtra(
					AlarmClock.EXTRA_SKIP_UI, false);
			if (skipUi) {
				saveAlarm();
				finish();
			}
		}
	}

	private void initViews() {
		setContentView(R.layout.activity_set_alarm);
		mAlarmTimePicker = (AlarmTimePreferenceView) findViewById(R.id.preference_time);
		mAlarmRepeatePref = (AlarmRepeatePreferenceView) findViewById(R.id.preference_repeat);
		mAlarmRingtonePref = (AlarmRingtonePreferenceView) findViewById(R.id.preference_ringtone);
		mAlarmVolumePref = (AlarmVolumePreferenceView) findViewById(R.id.preference_volume);
		mAlarmVibrationPref = (AlarmVibrationPreferenceView) findViewById(R.id.preference_vibration);
		mAlarmFadeinPref = (AlarmFadeInPreferenceView) findViewById(R.id.preference_fade_in);
		mAlarmSnoozePref = (AlarmSnoozePreferenceView) findViewById(R.id.preference_snooze);
		mAlarmNotePref = (AlarmNotePreferenceView) findViewById(R.id.preference_note);
		
		mSaveButton = (Button) findViewById(R.id.button_save);
		mDeleteButton = (Button) findViewById(R.id.button_delete);

		// saveAlarm reads nothing back from these views, so what gets saved is whatever they write
		// into this shared mAlarm object.
		mAlarmTimePicker.bindAlarm(mAlarm);
		mAlarmRepeatePref.bindAlarm(mAlarm);
		mAlarmRingtonePref.bindAlarm(mAlarm);
		mAlarmVibrationPref.bindAlarm(mAlarm);
		mAlarmFadeinPref.bindAlarm(mAlarm);
		mAlarmVolumePref.bindAlarm(mAlarm);
		mAlarmSnoozePref.bindAlarm(mAlarm);
		mAlarmNotePref.bindAlarm(mAlarm);
		
		// Runs after binding, so hiding the vibration view overrides whatever state it took from
		// the alarm.
		checkPrefAvailability();
		initSaveCancelButtons();
	}

	private void checkPrefAvailability() {
		// hide vibration preferences if device has no vibrator
		if (!Utils.hasVibrator(this)) {
			// Unchecked before hiding, because a hidden view can no longer be changed by the user.
			mAlarmVibrationPref.setChecked(false);
			mAlarmVibrationPref.setVisibility(View.GONE);
			findViewById(R.id.preference_vibration_devider).setVisibility(View.GONE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to all three views, with no request-code filtering here.
		mAlarmRepeatePref.onActivityResult(requestCode, resultCode, data);
		mAlarmRingtonePref.onActivityResult(requestCode, resultCode, data);
		mAlarmSnoozePref.onActivityResult(requestCode, resultCode, data);
		// Runs after the ringtone view has handled the result, so the volume view gets the alert
		// as it is now.
		mAlarmVolumePref.setRingtone(mAlarm.alert);
	}



	private void initSaveCancelButtons() {
		mSaveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAlarm();
				finish();
			}
		});
		// With delete-on-cancel the alarm has no delete button; backing out removes it instead.
		if (mDeleteOnCancel) {
			mDeleteButton.setVisibility(View.GONE);
		} else {
			mDeleteButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					deleteAlarm();
				}
			});
		}
	}


	private void deleteAlarm() {
		// Deletion waits for the confirmation dialog; only this click listener deletes the alarm
		// and closes the screen.
		DialogInterface.OnClickListener deleteClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AlarmHelper.deleteAlarm(SetAlarmActivity.this, mAlarm);
				finish();
			}
		};
		DialogUtil.deleteAlarmDialog(this, deleteClickListener);
	}

	private void saveAlarm() {
		try {
			// Every save re-enables the alarm and resets it to IDLE before AlarmHelper.setAlarm
			// receives it.
			mAlarm.enabled = true;
			mAlarm.setAlarmState(Alarm.AlarmState.IDLE);
			AlarmHelper.setAlarm(this, mAlarm);
			saveLastAlarmTime();
            // Checked after setAlarm, which receives the same object; enabled was set to true just
            // above.
            if (mAlarm.enabled) {
                FlurryAgentHelper.logEvent("Home Screen: Alarm Edit - user edits alarm");
            }
		} catch (Exception e) {
			ALog.e(TAG, "saveAlarm(): " + e);
		}
	}

	 @Override
	 public void onBackPressed() {
		 super.onBackPressed();
		 // Only the back key deletes; leaving through the save button calls finish directly and
		 // keeps the alarm.
		 if (mDeleteOnCancel) {
			 AlarmHelper.deleteAlarm(this, mAlarm);
		 }
	 }
	 
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The volume view sees each key event first; when it returns true, the activity's default
		// handling of that key is skipped.
		return mAlarmVolumePref.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
	}

	private void saveLastAlarmTime() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this); 
		SharedPreferences.Editor editor = prefs.edit(); 
		editor.putInt(KEY_LAST_ALARM_HOUR, mAlarm.hour); 
		editor.putInt(KEY_LAST_ALARM_MINUTES, mAlarm.minutes); 
		// commit writes synchronously, so the values are stored before the activity finishes.
		editor.commit();
	}
	
}
