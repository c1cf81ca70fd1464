/*
 * Supplies the drawables and preview dimensions for the 4x3 digital clock: ten-entry big and small
 * digit tables ordered 0 to 9, an AM/PM pair, the central background, and the alarm icon through
 * getLayoutId.
 */
package com.brivirel.myclockfree.widget.clock.digital;

import android.content.Context;

import com.brivirel.myclockfree.DimenIds;
import com.brivirel.myclockfree.DrawableIds;
import com.brivirel.myclockfree.widget.WidgetType;

public class DigitalClockWidget4x3 extends BaseDigitalClockProviderBlue {

	/**
	 * Static, so every instance shares it; it starts at 1, and only the small-screen branches
	 * below write it, setting 0.6.
	 */
	private static float scaleFactor = 1f;

	@Override
	public WidgetType getWidgetType() {
		return WidgetType.DIGITAL_CLOCK_BLUE_4X3;
	}

	@Override
	public int[] getBigDigitIds() {
		return new int[] { DrawableIds.s4_big_number_0_2x4, DrawableIds.s4_big_number_1_2x4, DrawableIds.s4_big_number_2_2x4, DrawableIds.s4_big_number_3_2x4, DrawableIds.s4_big_number_4_2x4, DrawableIds.s4_big_number_5_2x4, DrawableIds.s4_big_number_6_2x4, DrawableIds.s4_big_number_7_2x4, DrawableIds.s4_big_number_8_2x4, DrawableIds.s4_big_number_9_2x4 };
	}

	@Override
	public int[] getSmallDigitIds() {
		return new int[] {DrawableIds.s4_small_number_0_2x4, DrawableIds.s4_small_number_1_2x4, DrawableIds.s4_small_number_2_2x4, DrawableIds.s4_small_number_3_2x4, DrawableIds.s4_small_number_4_2x4, DrawableIds.s4_small_number_5_2x4, DrawableIds.s4_small_number_6_2x4, DrawableIds.s4_small_number_7_2x4, DrawableIds.s4_small_number_8_2x4, DrawableIds.s4_small_number_9_2x4};
	}

	@Override
	public int[] getAmPmIds() {
		return new int[] {DrawableIds.s4_am_2x4, DrawableIds.s4_pm_2x4};
	}

	@Override
	public int[] getSizeIds() {
		return defaultIds;
	}

	@Override
	public int getLayoutId() {
		return DrawableIds.s4_icon_alarm_2x3;
	}

	@Override
	public int getPreviewLayout(Context c) {
		if (isSmallScreen(c))
			scaleFactor = 0.6f;
		return (int) (c.getResources().getDimensionPixelSize(DimenIds.widget_4x3_width) * scaleFactor);
	}

	@Override
	public int getPreviewSize(Context c) {
		if (isSmallScreen(c))
			scaleFactor = 0.6f;
		return (int) (c.getResources().getDimensionPixelSize(DimenIds.widget_4x3_height) * scaleFactor);
	}

	@Override
	public int getBackgroundRes() {
		return DrawableIds.s4_background_central_4x3;
	}
}
