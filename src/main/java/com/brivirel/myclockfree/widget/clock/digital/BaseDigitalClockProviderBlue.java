/*
 * Configures the multicolour 4x2 provider with one fixed value for both the default size and the
 * saved colour, and with the DIGITAL_MULTI skin.
 */
package com.brivirel.myclockfree.widget.clock.digital;

import com.brivirel.myclockfree.skins.SkinType;
import com.brivirel.myclockfree.widget.clock.digital.multicolor.DigitalClockMultiWidget4x2;

public class BaseDigitalClockProviderBlue extends DigitalClockMultiWidget4x2 {

	@Override
	protected int getDefaultSize() {
		return 32733;
	}

	@Override
	public int getSavedColor() {
		return 32733;
	}

	@Override
	protected SkinType getSkin() {
		return SkinType.DIGITAL_MULTI;
	}

}
