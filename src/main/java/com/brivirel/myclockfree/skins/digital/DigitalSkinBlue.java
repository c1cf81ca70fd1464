/*
 * Blue digital skin. It supplies BaseDigitalSkin with the digital drawable ids, the blue
 * background and a DigitalIconSet, and it inherits all layout, view binding and time updates. The
 * order of each array is the contract with the base class: weekdays run Sunday first so that
 * Calendar day minus 1 is the index, digits run 0 to 9 so that the digit value is the index, and
 * AM comes before PM to match Calendar.AM (0) and Calendar.PM (1).
 */
package com.brivirel.myclockfree.skins.digital;

import android.content.Context;
import android.util.AttributeSet;

import com.brivirel.myclockfree.DrawableIds;
import com.brivirel.myclockfree.skins.CustomIconSet;

public class DigitalSkinBlue extends BaseDigitalSkin {

  public DigitalSkinBlue(Context context) {
    super(context);
  }

  public DigitalSkinBlue(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected int[] getDayOfWeekResIdArray() {
    return new int[] {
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

  /**
   * One drawable is placed behind every hour and minute digit; the small counterpart below sits
   * behind the seconds digits and also fills them when seconds are hidden.
   */
  @Override
  protected int getBigNumberBgResId() {
    return DrawableIds.digital_big_number_8_bg;
  }

  @Override
  protected int getSmallNumberBgResId() {
    return DrawableIds.digital_small_number_8_bg;
  }

  /**
   * Image shown in the separator view that init looks up by ViewIds.sprt.
   */
  @Override
  protected int getSprtResId() {
    return DrawableIds.digital_big_number_sprt;
  }

  @Override
  public CustomIconSet getCustomizedIconSet() {
    return new DigitalIconSet();
  }
}
