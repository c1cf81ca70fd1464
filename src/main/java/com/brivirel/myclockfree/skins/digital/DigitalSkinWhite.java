/*
 * Supplies the drawable resource ids for another digital clock skin: weekday labels and
 * backgrounds, big and small digits, AM and PM markers, a separator and the background. Its ids
 * are the same as DigitalSkinRed's, and unlike that class it does not override
 * getCustomizedIconSet. Each getter builds a new array on every call, so changing one returned
 * array leaves later results untouched.
 */
package com.brivirel.myclockfree.skins.digital;

import android.content.Context;
import android.util.AttributeSet;

import com.brivirel.myclockfree.DrawableIds;

public class DigitalSkinWhite extends BaseDigitalSkin {
	
	public DigitalSkinWhite(Context context) {
		super(context);
	}

	public DigitalSkinWhite(Context context, AttributeSet set) {
		super(context, set);
	}

	@Override
	protected int[] getDayOfWeekResIdArray() {
		// Sunday comes first and Saturday last; each label's index must line up with the same
		// index in getDayOfWeekBgResIdArray.
		return new int[]{
        		DrawableIds.digital_sun,
        		DrawableIds.digital_mon,
        		DrawableIds.digital_tue,
        		DrawableIds.digital_wed,
        		DrawableIds.digital_thu,
        		DrawableIds.digital_fri,
        		DrawableIds.digital_sat
        };
	}

	@Override
	protected int[] getDayOfWeekBgResIdArray() {
		return new int[] {
				DrawableIds.digital_sun_bg,
				DrawableIds.digital_mon_bg,
				DrawableIds.digital_tue_bg,
				DrawableIds.digital_wed_bg,
				DrawableIds.digital_thu_bg,
				DrawableIds.digital_fri_bg,
				DrawableIds.digital_sat_bg
		};
	}

	@Override
	protected int[] getBigNumResIdArray() {
		// Ordered 0 to 9 so that a digit value can be used directly as its index.
		return new int[] {
				DrawableIds.digital_big_number_0,
				DrawableIds.digital_big_number_1,
				DrawableIds.digital_big_number_2,
				DrawableIds.digital_big_number_3,
				DrawableIds.digital_big_number_4,
				DrawableIds.digital_big_number_5,
				DrawableIds.digital_big_number_6,
				DrawableIds.digital_big_number_7,
				DrawableIds.digital_big_number_8,
				DrawableIds.digital_big_number_9
		};
	}

	@Override
	protected int[] getSmallNumResIdArray() {
		return new int[] {
				DrawableIds.digital_small_number_0,
				DrawableIds.digital_small_number_1,
				DrawableIds.digital_small_number_2,
				DrawableIds.digital_small_number_3,
				DrawableIds.digital_small_number_4,
				DrawableIds.digital_small_number_5,
				DrawableIds.digital_small_number_6,
				DrawableIds.digital_small_number_7,
				DrawableIds.digital_small_number_8,
				DrawableIds.digital_small_number_9
		};
	}

	@Override
	protected int[] getAmPmResIdArray() {
		// AM is at index 0 and PM at index 1, the same order as the background array below.
		return new int[] {
				DrawableIds.digital_am,
				DrawableIds.digital_pm
		};
	}

	@Override
	protected int[] getAmPmBgResIdArray() {
		return new int[] {
				DrawableIds.digital_am_bg,
				DrawableIds.digital_pm_bg
		};
	}
	
	@Override
	public int getBackgroundResId() {
		return DrawableIds.digital_background_blue;
	}
	
	@Override
	protected int getBigNumberBgResId() {
		// One background id is shared by every big digit, since the method takes no digit
		// argument.
		return DrawableIds.digital_big_number_8_bg;
	}
	
	@Override
	protected int getSmallNumberBgResId() {
		return DrawableIds.digital_small_number_8_bg;
	}

	@Override
	protected int getSprtResId() {
		return DrawableIds.digital_big_number_sprt;
	}
}
