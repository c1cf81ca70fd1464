/*
 * Blue digital clock at 4x2. Its preview values are the 4x2 width and height dimensions, converted
 * to pixels for the current display.
 */
package com.brivirel.myclockfree.widget.clock.digital;

import android.content.Context;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.widget.WidgetType;

/**
 * Blue 4x2 digital clock: the blue 4x2 drawables at the 4x2 size.
 */
public class DigitalClockWidget4x2 extends BaseDigitalClockProviderBlue {

	@Override
	public WidgetType getWidgetType() {
		return WidgetType.DIGITAL_CLOCK_BLUE_4X2;
	}

	@Override
	public int getPreviewLayout(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.widget_4x2_width);
	}

	@Override
	public int getPreviewSize(Context context) {
		// The height comes from the same 4x2 dimension set as the width, which keeps the preview's
		// proportions.
		return context.getResources().getDimensionPixelSize(R.dimen.widget_4x2_height);
	}
}
