/*
 * Supplies the antique second-hand drawable to AnalogClockWithSeconds, which loads it in its
 * constructor and draws it over the analog clock.
 */
package com.brivirel.myclockfree.skins.analog.antique;

import android.content.Context;
import android.util.AttributeSet;

import com.brivirel.myclockfree.DrawableIds;
import com.brivirel.myclockfree.skins.analog.AnalogClockWithSeconds;

public class AntiqueAnalogClock extends AnalogClockWithSeconds {

	public AntiqueAnalogClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getSecondHandResId() {
		return DrawableIds.antique_arrow_second;
	}

}
