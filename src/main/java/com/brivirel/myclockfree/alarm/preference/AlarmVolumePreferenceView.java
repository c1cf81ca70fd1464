/*
 * Seek bar bound to an alarm's volume level and ringtone. invalidatePreference loads both from the
 * alarm into the bar, and each progress change is written back with setVolumeLevel after the
 * superclass handles it. invalidatePreference is public, so it can be called again from outside
 * after the alarm changes.
 */
package com.brivirel.myclockfree.alarm.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.alarm.Alarm;
import com.brivirel.myclockfree.view.VolumeBarView;

public class AlarmVolumePreferenceView extends VolumeBarView {

	private Alarm mAlarm;
	
	public AlarmVolumePreferenceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public AlarmVolumePreferenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlarmVolumePreferenceView(Context context) {
		super(context);
	}
	
	public void bindAlarm(Alarm alarm){
		mAlarm = alarm;
		invalidatePreference();
	}
		
	@Override
	protected void initProgressListener() {		
		super.initProgressListener();
	}
	
	@Override
	protected void onSeekBarProgressChanged(int progress) {
		super.onSeekBarProgressChanged(progress);
		mAlarm.setVolumeLevel(progress);
	}
	
	public void invalidatePreference(){
		setVolume(mAlarm.getVolumeLevel());
		// The ringtone comes from the alarm's alert URI, so a ringtone picked after binding shows
		// here only once this method runs again.
		setRingtone(mAlarm.alert);
	}

	@Override
	public int getResId() {
		return LayoutIds.preference_volume_with_text;
	}
	

}
