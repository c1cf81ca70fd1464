/*
 * Base for analog skins that show the weekday as one image, picked from a subclass-supplied array
 * of resource ids. updateSettings shows or hides the weekday view, and refresh sets its image on
 * every call while the weekday is shown.
 */
package com.brivirel.myclockfree.skins.analog;

import java.util.Calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.skins.AbstractSkin;
import com.brivirel.myclockfree.utils.config.DeviceConfig;
import com.brivirel.myclockfree.utils.Utils;

public abstract class BaseAnalogSkin extends AbstractSkin {
	private static String className = BaseAnalogSkin.class.getSimpleName();
	
	private ImageView dayOfWeekView;
	
	private int[] dayOfWeekResIds;
	
	public BaseAnalogSkin(Context context) {
		super(context);
	}

	public BaseAnalogSkin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseAnalogSkin(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context) {	
		super.init(context);
		dayOfWeekView = (ImageView) findViewById(ViewIds.day_of_week);
		dayOfWeekResIds = getDayOfWeekResIdArray();
	}

	@Override
	public boolean supportsSeconds() {
		// Seconds are offered only when the longer screen side reported by DeviceConfig is at
		// least 850.
		return Math.max(DeviceConfig.getDeviceConfig(getContext()).getScreenWidth(), DeviceConfig.getDeviceConfig(getContext()).getScreenHeight()) >= 850.0f;
	}

	@Override
	public void updateSettings() {
		super.updateSettings();
		
		if (showDayOfWeek) {
			dayOfWeekView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the view's layout space, so the other skin views do not move.
			dayOfWeekView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void refresh() {
		if (showDayOfWeek) {
			updateDayOfWeekImage();
		}
	}

	private void updateDayOfWeekImage() {
		int dayOfWeek = Utils.getCurrentCalendar().get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the array needs seven entries with
		// Sunday first.
		dayOfWeekView.setImageResource(dayOfWeekResIds[dayOfWeek - 1]);
	}
	
	protected abstract int[] getDayOfWeekResIdArray();

}
