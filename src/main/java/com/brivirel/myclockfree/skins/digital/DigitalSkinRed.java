/*
 * Supplies the drawable resource ids a digital clock skin is drawn from: weekday labels and their
 * backgrounds, big and small digit images, AM and PM markers with backgrounds, a separator, the
 * background and a custom icon set. Each override of a BaseDigitalSkin hook builds a new array on
 * every call, so a caller that changes a returned array never affects a later call.
 */
package com.brivirel.myclockfree.skins.digital;

import android.content.Context;
import android.util.AttributeSet;

import com.brivirel.myclockfree.DrawableIds;
import com.brivirel.myclockfree.skins.CustomIconSet;

public class DigitalSkinRed extends BaseDigitalSkin {
	
	public DigitalSkinRed(Context context, AttributeSet set) {
		super(context, set);
	}

	public DigitalSkinRed(Context context) {
		super(context);
	}
	
	@Override
	protected int[] getDayOfWeekResIdArray() {
		// Seven entries starting with Sunday; each id is tied to its weekday only by its position,
		// so this order must match getDayOfWeekBgResIdArray.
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
		// Ten digit images in order 0 to 9, so a digit's value is its index; getSmallNumResIdArray
		// keeps the same order.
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
		// Two entries, AM first and PM second, the same order as getAmPmBgResIdArray.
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
		// One id and no digit argument, so every big digit gets the same background image.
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
	
	@Override
	public CustomIconSet getCustomizedIconSet() {		
		// A new DigitalIconSet is created on each call; nothing is cached.
		return new DigitalIconSet();
	}
}
