/*
 * Keeps all behaviour of the white 4x2 digital clock and reports only the white resizeable widget
 * type.
 */
package com.brivirel.myclockfree.widget.clock.digital.white;

import com.brivirel.myclockfree.widget.WidgetType;

public class DigitalClockWhiteWidgetResizeable extends DigitalClockWhiteWidget4x2 {

	@Override
	public WidgetType getWidgetType() {
		return WidgetType.DIGITAL_CLOCK_WHITE_RESIZEABLE;
	}
	
}
