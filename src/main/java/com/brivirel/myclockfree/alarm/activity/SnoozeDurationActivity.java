/*
 * Presents the snooze-duration choices as a single-choice list and hands the chosen value back to
 * the caller as an activity result. onCreate reads the value table and the incoming value from the
 * launching intent, builds the layout, then checks the row whose position matches that value. The
 * result starts as cancelled and becomes RESULT_OK carrying mCurrentSnoozeDurationValue only when
 * setPositiveData runs, which back navigation always triggers. onResume copies the system screen
 * brightness onto this window each time the activity returns to the foreground.
 */
package com.brivirel.myclockfree.alarm.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.brivirel.myclockfree.ArrayIds;
import com.brivirel.myclockfree.BrightnessController;
import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.alarm.preference.AlarmSnoozePreferenceView;
import com.brivirel.myclockfree.base.CommonListActivity;
import com.brivirel.myclockfree.utils.settings.DisplayMode;
import com.brivirel.myclockfree.utils.settings.SettingsManager;

public class SnoozeDurationActivity extends CommonListActivity {

	private SharedPreferences mSharedPrefs;

	private DisplayMode mScreenResolution;
	private BrightnessController mSystemBrightnessManager;	

	private Button mApplyButton;
	private Button mCancelButton;
	private ListView mListView;

	/**
	 * Package-visible; holds the value that setPositiveData reports. It starts as the caller's
	 * extra or, if that is absent, the first entry of the values table.
	 */
	int mCurrentSnoozeDurationValue;
	int[] mSnoozeDurationValueArr;
	private float mScreenBrightnessPercent;

	@Override
	protected void onResume() {
		super.onResume();
		ContentResolver cResolver = getContentResolver();
		// Read the system brightness and set the brightness of the activity to
		// match system value

		try {
			// The dim flag is true only in display mode S0, and it is passed with the system
			// brightness to a new BrightnessController.
			boolean isDimmed = SettingsManager.getInstance(this).getDisplayMode() == DisplayMode.S0 ? true : false;

			// READ system value
			new BrightnessController(this, isDimmed).setBrightness(android.provider.Settings.System.getInt(
					cResolver, android.provider.Settings.System.SCREEN_BRIGHTNESS));
		} catch (Settings.SettingNotFoundException e) {
			// A missing brightness setting is only logged, and setBrightness is not called.
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cancelled is the default, so leaving by any path that skips setPositiveData reports no
		// selection.
		setResult(RESULT_CANCELED);

		mSnoozeDurationValueArr = AlarmSnoozePreferenceView.getSnoozeDurationValues(this);
		int defaultSnoozeDuration = AlarmSnoozePreferenceView.getDefaultSnoozeDuration(this);		

		mCurrentSnoozeDurationValue = getIntent().getIntExtra(AlarmSnoozePreferenceView.EXTRA_SNOOZE_VALUE, defaultSnoozeDuration);
		SettingsManager.getInstance(this);

		initViews();
		initListView();		
	}

	private void initViews(){
		setContentView(LayoutIds.activity_list_with_two_buttons);
		mListView = getListView();

		mCancelButton = (Button) findViewById(ViewIds.button_cancel);
		mApplyButton = (Button) findViewById(ViewIds.button_ok);
		findViewById(ViewIds.buttons_panel).setVisibility(View.GONE);

		mCancelButton.setOnClickListener(new SnoozeCancelListener(this));
		mApplyButton.setOnClickListener(new SnoozeApplyListener(this));
	}

	private void initListView(){
		final String[] snoozeDurationArr = getResources().getStringArray(ArrayIds.snooze_duration_entries);

		mListView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, snoozeDurationArr));
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Rows come from the entries resource but the lookup uses the values table, so both
		// resources must list the same durations in the same order for the right row to be
		// checked.
		final int itemPos = getSnoozeValuePositionByValue(mCurrentSnoozeDurationValue);

		// A value not found in the table (-1) leaves no row checked.
		if (itemPos >= 0){
			mListView.setItemChecked(itemPos, true);
		}		

		mListView.setOnItemClickListener(new SnoozeItemClickListener(this));	
	}

	/**
	 * Linear scan that returns the first index whose value equals the argument, or -1. With a
	 * table of {5, 10, 15}, value 10 gives 1 and value 7 gives -1.
	 */
	private int getSnoozeValuePositionByValue(final int value){
		for (int i = 0; i < mSnoozeDurationValueArr.length; i++){
			if(mSnoozeDurationValueArr[i] == value){
				return i;
			}
		}
		return -1;
	}

	/**
	 * Reuses the launching intent as the result and puts the current value under the same extra
	 * key that the preference view reads back.
	 */
	public void setPositiveData(){
		Intent intent = getIntent();
		intent.putExtra(AlarmSnoozePreferenceView.EXTRA_SNOOZE_VALUE, mCurrentSnoozeDurationValue);
		setResult(RESULT_OK, intent);
	}

	@Override
	public void onBackPressed() {
		// Runs before super.onBackPressed finishes the activity, so RESULT_OK is already set when
		// the activity closes.
		setPositiveData();
		super.onBackPressed();
	}
}
