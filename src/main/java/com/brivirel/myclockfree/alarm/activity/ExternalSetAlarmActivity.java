/*
 * Handles a set-alarm request from another app without a screen of its own. onCreate creates an
 * alarm from the incoming intent, then either opens SetAlarmActivity for it or enables it straight
 * away, and finishes in the same call. No layout is set.
 */
package com.brivirel.myclockfree.alarm.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.Settings;

import com.brivirel.myclockfree.BrightnessController;
import com.brivirel.myclockfree.alarm.AlarmHelper;
import com.brivirel.myclockfree.base.CommonPreferenceActivity;
import com.brivirel.myclockfree.utils.display.DisplayMode;
import com.brivirel.myclockfree.utils.display.SettingsManager;

public class ExternalSetAlarmActivity extends CommonPreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling finish() right after parsing ends the activity as soon as the alarm is created
        // and any editor has been started.
        parseIntentForSetAlarm(this, getIntent());
        finish();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        ContentResolver resolver = getContentResolver();
        // The same system-brightness step as the other alarm screens, with display mode S0 as the
        // small-screen flag.
        try {
            boolean isSmallScreen = SettingsManager.getInstance(this).getDisplayMode() == DisplayMode.S0;
            BrightnessController brightnessController = new BrightnessController(this, isSmallScreen);
            int brightModeProgress = android.provider.Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
            brightnessController.setBrightness(brightModeProgress);
        } catch (android.provider.Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void parseIntentForSetAlarm(Context context, Intent intent) {
    	// AlarmHelper returns -1 when no alarm was created from the intent, and both branches
    	// below check for it.
    	int alarmId = AlarmHelper.createAlarmFromSetAlarmIntent(context, intent);
    	boolean skipUi = false;
        // EXTRA_SKIP_UI is read only on Honeycomb and later; on older releases skipUi stays false
        // and the editor opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	skipUi = intent.getBooleanExtra(AlarmClock.EXTRA_SKIP_UI, false);
        }
            
    	// The editor opens only when an alarm was created and the caller did not ask to skip the
    	// UI. When the caller asked to skip the UI, the created alarm is enabled directly.
    	if (alarmId != -1 && !skipUi) {
    		Intent newIntent = new Intent(context, SetAlarmActivity.class);
    		newIntent.putExtra("extra_alarm_id", alarmId);

    		context.startActivity(newIntent);
    	} else if (alarmId != -1) {
    		AlarmHelper.enableAlarm(context, AlarmHelper.getAlarm(context, alarmId), true);
    	}
    }
}
