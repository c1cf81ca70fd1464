/*
 * White digital clock at 4x2. It takes its digit, am/pm and size ids, layout, background and
 * preview sizes from the multicolour 4x2 provider, and only its widget type is its own.
 */
package com.brivirel.myclockfree.widget.clock.digital.white;

import android.content.Context;

import com.brivirel.myclockfree.widget.WidgetType;
import com.brivirel.myclockfree.widget.clock.digital.multicolor.DigitalClockMultiWidget4x2;

/**
 * White 4x2 digital clock: the multicolour 4x2 drawables, tinted white.
 */
public class DigitalClockWhiteWidget4x2 extends BaseDigitalWhiteClockProvider {
	/**
	 * A single instance, created when this class first loads and shared by every instance of it;
	 * it is used only for its id and size getters.
	 */
	private static final DigitalClockMultiWidget4x2 IDS = new DigitalClockMultiWidget4x2();

	@Override
	public WidgetType getWidgetType() {
		return WidgetType.DIGITAL_CLOCK_WHITE_4X2;
	}

	@Override
	public int[] getBigDigitIds() {
		return IDS.getBigDigitIds();
	}

	@Override
	public int[] getSmallDigitIds() {
		return IDS.getSmallDigitIds();
	}

	@Override
	public int[] getAmPmIds() {
		return IDS.getAmPmIds();
	}

	@Override
	public int[] getSizeIds() {
		return IDS.getSizeIds();
	}

	@Override
	public int getLayoutId() {
		return IDS.getLayoutId();
	}

	@Override
	public int getBackgroundRes() {
		return IDS.getBackgroundRes();
	}

	@Override
	public int getPreviewLayout(Context context) {
		return IDS.getPreviewLayout(context);
	}

	@Override
	public int getPreviewSize(Context context) {
		return IDS.getPreviewSize(context);
	}
}
