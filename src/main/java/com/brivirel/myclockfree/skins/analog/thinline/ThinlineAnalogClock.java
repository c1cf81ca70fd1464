/*
 * Thinline variant of the seconds-capable analog clock view; it only supplies the drawable
 * resource for the second hand and leaves all drawing to the parent class.
 */
package com.brivirel.myclockfree.skins.analog.thinline;

import android.content.Context;
import android.util.AttributeSet;

import com.brivirel.myclockfree.DrawableIds;
import com.brivirel.myclockfree.skins.analog.AnalogClockWithSeconds;

public class ThinlineAnalogClock extends AnalogClockWithSeconds {

  public ThinlineAnalogClock(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public int getSecondHandResId() {
    return DrawableIds.thinline_arrow_second;
  }

}
