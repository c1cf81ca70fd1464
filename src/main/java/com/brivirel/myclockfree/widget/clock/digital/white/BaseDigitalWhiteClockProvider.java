/*
 * Turns the multicolor digital clock into a white one. It selects the multicolor skin and fixes
 * both the saved color and the default-size value at 0xFFFFFF, so user color choice has no effect
 * here.
 */
package com.brivirel.myclockfree.widget.clock.digital.white;

import com.brivirel.myclockfree.skins.SkinType;
import com.brivirel.myclockfree.widget.clock.digital.multicolor.DigitalClockMultiWidget2;

public abstract class BaseDigitalWhiteClockProvider extends DigitalClockMultiWidget2 {
	
	@Override
	protected SkinType getSkin() {
		return SkinType.DIGITAL_MULTI;
	}

	@Override
	protected int getDefaultSize() {
		return 0xFFFFFF;
	}

	@Override
	public int getSavedColor() {
		return 0xFFFFFF;
	}
	
}
