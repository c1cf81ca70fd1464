/*
 * Thin-line clock at 2x2. The preview width and height come from the 2x2 dimensions, and the next
 * alarm's text size is converted from dp to pixels.
 */
package com.brivirel.myclockfree.widget.clock.thinline;

import android.content.Context;

import com.brivirel.myclockfree.DrawableIds;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.utils.config.DeviceConfig.ScreenResolution;
import com.brivirel.myclockfree.widget.WidgetType;

/**
 * Thin-line clock at 2x2; the next alarm's text is 10 dp, smaller on the smallest screens.
 */
public class ThinlineClockWidget2x2 extends BaseThinLineWidgetProvider {

	@Override
	public WidgetType getWidgetType() {
		return WidgetType.THINLINE_CLOCK_2X2;
	}

	@Override
	public int getLayoutId() {
		return DrawableIds.s4_icon_alarm_2x3;
	}

	@Override
	public int getPreviewLayout(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.widget_2x2_width);
	}

	@Override
	public int getPreviewSize(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.widget_2x2_height);
	}

	@Override
	protected float getNextAlarmTextSize(ScreenResolution displayMode) {
		// S0 and S1 shrink the text to 80 percent. At density 2 that is 10 × 0.8 × 2 = 16 px,
		// against 20 px on other screens.
		float scale = displayMode == ScreenResolution.S0 || displayMode == ScreenResolution.S1 ? 0.8f : 1f;
		// The density comes from the system resources, not from a context.
		return 10 * scale * android.content.res.Resources.getSystem().getDisplayMetrics().density;
	}
}
