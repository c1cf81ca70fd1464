/*
 * Keeps every red 4x2 setting and drawable, and reports only a different widget type for the
 * resizeable variant.
 */
package com.brivirel.myclockfree.widget.clock.digital.red;

import com.brivirel.myclockfree.widget.WidgetType;

public class DigitalClockRedWidgetResizeable extends DigitalClockRedWidget4x2 {
	@Override
	public WidgetType getWidgetType() {
		return WidgetType.DIGITAL_CLOCK_RED_RESIZEABLE;
	}
	
}
