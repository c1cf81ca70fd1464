/*
 * Thin-line clock at 4x3. The preview width and height come from the 4x3 dimensions, and the next
 * alarm's text size is converted from dp to pixels.
 */
package com.brivirel.myclockfree.widget.clock.thinline;

import android.content.Context;

import com.brivirel.myclockfree.DrawableIds;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.utils.config.DeviceConfig.ScreenResolution;
import com.brivirel.myclockfree.widget.WidgetType;

/**
 * Thin-line clock at 4x3; the next alarm's text is 14 dp, smaller on the smallest screens.
 */
public class ThinlineClockWidget4x3 extends BaseThinLineWidgetProvider {

	@Override
	public WidgetType getWidgetType() {
		return WidgetType.THINLINE_CLOCK_4X3;
	}

	@Override
	public int getLayoutId() {
		return DrawableIds.s4_icon_alarm_2x3;
	}

	@Override
	public int getPreviewLayout(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.widget_4x3_width);
	}

	@Override
	public int getPreviewSize(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.widget_4x3_height);
	}

	@Override
	protected float getNextAlarmTextSize(ScreenResolution displayMode) {
		// S0 and S1 shrink the text to 80 percent. At density 2 that is 14 × 0.8 × 2 = 22.4 px,
		// against 28 px on other screens.
		float scale = displayMode == ScreenResolution.S0 || displayMode == ScreenResolution.S1 ? 0.8f : 1f;
		// The density comes from the system resources, not from a context.
		return 14 * scale * android.content.res.Resources.getSystem().getDisplayMetrics().density;
	}
}
