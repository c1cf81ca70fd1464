/*
 * Configures the red 4x2 digital clock. It first runs the shared digital update, then points the
 * two sprite views at red sprite images. It also supplies the base class with red big and small
 * digits, AM/PM images, the alarm icon, the background and the 4x2 preview dimensions.
 */
package com.brivirel.myclockfree.widget.clock.digital.red;

import android.content.Context;

import com.brivirel.myclockfree.DimenIds;
import com.brivirel.myclockfree.DrawableIds;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.widget.WidgetSettings;
import com.brivirel.myclockfree.widget.WidgetType;

public class DigitalClockRedWidget4x2 extends BaseDigitalRedClockProvider {
	@Override
	public WidgetType getWidgetType() {
		return WidgetType.DIGITAL_CLOCK_RED_4X2;
	}

	@Override
	public void updateWidgetViews(Context context, Object view, WidgetSettings settings, int widgetId, boolean demoMode) {
		super.updateWidgetViews(context, view, settings, widgetId, demoMode);

		// These are set after the superclass call, so if that call also sets these views, the red
		// images are the ones that remain.
		setImageView(view,ViewIds.sprt, DrawableIds.big_number_sprt_4x2_red);
		setImageView(view,ViewIds.next_alarm_sprt, DrawableIds.small_number_sprt_4x2_red);
	}


	
	@Override
	public int[] getBigDigitIds() {
		// The array is indexed by digit value, from element 0 for the digit 0 through element 9
		// for the digit 9, so a digit d maps to ids[d]. Reordering the entries would show wrong
		// digits.
		return new int[]{
				DrawableIds.big_number_0_4x2_red,
				DrawableIds.big_number_1_4x2_red,
				DrawableIds.big_number_2_4x2_red,
				DrawableIds.big_number_3_4x2_red,
				DrawableIds.big_number_4_4x2_red,
				DrawableIds.big_number_5_4x2_red,
				DrawableIds.big_number_6_4x2_red,
				DrawableIds.big_number_7_4x2_red,
				DrawableIds.big_number_8_4x2_red,
				DrawableIds.big_number_9_4x2_red
			};
	}

	@Override
	public int[] getSmallDigitIds() {
		// This uses the same digit-to-index order as the big digits, with the smaller number
		// images.
		return new int[]{
				DrawableIds.small_number_0_4x2_red,
				DrawableIds.small_number_1_4x2_red,
				DrawableIds.small_number_2_4x2_red,
				DrawableIds.small_number_3_4x2_red,
				DrawableIds.small_number_4_4x2_red,
				DrawableIds.small_number_5_4x2_red,
				DrawableIds.small_number_6_4x2_red,
				DrawableIds.small_number_7_4x2_red,
				DrawableIds.small_number_8_4x2_red,
				DrawableIds.small_number_9_4x2_red
			};
	}

	@Override
	public int[] getAmPmIds() {
		// There are exactly two entries: AM at index 0 and PM at index 1.
		return new int[] {
			DrawableIds.am_4x2_red,		DrawableIds.pm_4x2_red
		};
	}

	@Override
	public int[] getSizeIds() {
		// This reuses the inherited defaultIds array instead of a red-specific set.
		return defaultIds;
	}

	@Override
	public int getLayoutId() {
		// Returns the red alarm icon drawable id.
		return DrawableIds.icon_alarm_4x2_red;
	}

	   @Override
	   public int getPreviewLayout(Context context) {
			// Returns the 4x2 widget width converted to whole pixels for the current display
			// density.
			return (int)context.getResources().getDimensionPixelSize(DimenIds.widget_4x2_width);
	   }

	   @Override
	   public int getPreviewSize(Context context) {
		    // Returns the 4x2 widget height in pixels, measured the same way as the width.
		    return (int)context.getResources().getDimensionPixelSize(DimenIds.widget_4x2_height);
	   }
	@Override
	public int getBackgroundRes() {
		// Returns the red 4x2 background drawable id.
		return DrawableIds.background_central_4x2_red;
	}


}
