/*
 * Shared behaviour of the gold and silver luxury analog skins. After the base setup it places the
 * weekday backing image that each subclass supplies through getWeekDayBack. It also swaps one
 * image between a logo and an alarm icon depending on whether an alarm is pending, and
 * updateSettings reapplies that choice.
 */
package com.brivirel.myclockfree.skins.analog.luxury;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.skins.analog.BaseAnalogSkin;
import com.brivirel.myclockfree.utils.Utils;

public abstract class BaseLuxurySkin extends BaseAnalogSkin {

	/**
	 * Assigned in init, and updateAlarmIndicator needs it set before it runs.
	 */
	private ImageView mAlarmOrLogoView;
	
	protected abstract int getWeekDayBack();
	

	public BaseLuxurySkin(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseLuxurySkin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseLuxurySkin(Context context) {
		super(context);
	}
	
	@Override
	protected void init(Context context) {
		super.init(context);
		mAlarmOrLogoView = (ImageView) findViewById(R.id.next_alarm_icon);
		ImageView dayOfWeekBack = (ImageView) findViewById(R.id.day_of_week_back);
		dayOfWeekBack.setImageResource(getWeekDayBack());
		updateSettings();
	}
	
	@Override
	public void updateSettings() {
		super.updateSettings();
		updateAlarmIndicator(getContext());
	}
	
	
	/**
	 * An empty next-alarm string means no alarm is pending, so the logo shows. Any other text
	 * shows the alarm icon.
	 */
	protected void updateAlarmIndicator(Context context) {
		String nextAlarmStr = Utils.getNextAlarmString(context);
		if (nextAlarmStr.length() == 0) {
			mAlarmOrLogoView.setImageResource(R.drawable.analogue_luxury_logo);
		} else {
			mAlarmOrLogoView.setImageResource(R.drawable.analogue_luxury_alarm);
		}
	}

	
	
}
