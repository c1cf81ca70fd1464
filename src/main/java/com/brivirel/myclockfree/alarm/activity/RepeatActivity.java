/*
 * Lets the user pick the repeat days of an alarm from a multiple-choice list and hands the chosen
 * DaysOfWeek back to the caller. The days arrive in the extra_days_of_week extra. Pressing back
 * returns them under the same key on the launching intent with RESULT_OK; until then the result
 * stays RESULT_CANCELED.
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
import com.brivirel.myclockfree.alarm.Alarm.DaysOfWeek;
import com.brivirel.myclockfree.base.CommonListActivity;
import com.brivirel.myclockfree.utils.display.DisplayMode;
import com.brivirel.myclockfree.utils.display.SettingsManager;

public class RepeatActivity extends CommonListActivity {

	private float         mScreenBrightnessPercent;
	private DisplayMode   mScreenResolution;
	private BrightnessController mSystemBrightnessManager;
	private SharedPreferences mSharedPrefs;
	private Button mCancelButton;
	private Button mApplyButton;
	
	/**
	 * onCreate replaces this with the value from the intent; DaysOfWeek(0) is only what the field
	 * holds before that.
	 */
	DaysOfWeek          mDaysOfWeek = new DaysOfWeek(0);
	ListView mListView;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        // Set first, so that leaving without setPositiveData reports a cancel.
        setResult(RESULT_CANCELED);
      // Order matters: initViews sets the content and mListView, initDaysOfWeek loads the days,
      // and initListView needs both.
      initViews();
      initDaysOfWeek();
      initListView();
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        ContentResolver resolver = getContentResolver();
        try {
            boolean isSmallScreen = SettingsManager.getInstance(this).getDisplayMode() == DisplayMode.S0;
            BrightnessController brightnessController = new BrightnessController(this, isSmallScreen);
            int brightModeProgress = android.provider.Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
            brightnessController.setBrightness(brightModeProgress);
        } catch (android.provider.Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

	private void initViews() {
        setContentView(LayoutIds.activity_list_with_two_buttons);
        mListView = getListView();
        // The panel holding the two buttons is hidden, though their click listeners are still
        // attached below.
        findViewById(ViewIds.buttons_panel).setVisibility(View.GONE);
        mCancelButton = (Button) findViewById(ViewIds.button_cancel);
        mApplyButton = (Button) findViewById(ViewIds.button_ok);
        mCancelButton.setOnClickListener(new CancelClickListener(this));
        mApplyButton.setOnClickListener(new ApplyClickListener(this));
    }

    private void initListView() {
        final String[] items = getResources().getStringArray(ArrayIds.repeat_pref_entries);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, items);
        mListView.setAdapter(adapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // Index i of the boolean array ticks row i of the entries, so the array order has to match
        // the order of repeat_pref_entries.
        boolean[] daysOfWeek = mDaysOfWeek.getBooleanArray();
        for (int i = 0; i < daysOfWeek.length; i++){
            mListView.setItemChecked(i, daysOfWeek[i]);
        }
        mListView.setOnItemClickListener(new DaysItemClickListener(this));
    }

    private void initDaysOfWeek() {
        mDaysOfWeek = (DaysOfWeek)getIntent().getSerializableExtra("extra_days_of_week");   
    }
	
	public void setPositiveData() {
		Intent intent = getIntent();
        // Writes the days into the launching intent itself and returns that intent, so any other
        // extras the caller sent go back too.
        intent.putExtra("extra_days_of_week", mDaysOfWeek);
        setResult(RESULT_OK, intent);
	}
	
	@Override
    public void onBackPressed() {
        // Back counts as accepting: the current days are returned with RESULT_OK before the
        // activity closes.
        setPositiveData();
        super.onBackPressed();
	}
}
