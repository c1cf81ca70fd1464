/*
 * Blue digital clock at 2x2. Its two preview values are the 2x2 width and height dimensions, in
 * pixels.
 */
package com.brivirel.myclockfree.widget.clock.digital;

import android.content.Context;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.widget.WidgetType;

/**
 * Blue 2x2 digital clock: the blue 4x2 drawables at the 2x2 size.
 */
public class DigitalClockWidget2x2 extends BaseDigitalClockProviderBlue {

	@Override
	public WidgetType getWidgetType() {
		return WidgetType.DIGITAL_CLOCK_BLUE_2X2;
	}

	@Override
	public int getPreviewLayout(Context context) {
		// getDimensionPixelSize rounds the dimension to whole pixels and keeps any nonzero size at
		// least 1 px.
		return context.getResources().getDimensionPixelSize(R.dimen.widget_2x2_width);
	}

	@Override
	public int getPreviewSize(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.widget_2x2_height);
	}
}
