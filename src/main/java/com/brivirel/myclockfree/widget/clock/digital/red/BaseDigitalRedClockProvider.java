/*
 * Gives the shared digital clock provider the red digital skin, leaving widget type, drawables and
 * sizes to concrete subclasses.
 */
package com.brivirel.myclockfree.widget.clock.digital.red;

import com.brivirel.myclockfree.skins.SkinType;
import com.brivirel.myclockfree.widget.clock.digital.BaseDigitalClockProvider;

public abstract class BaseDigitalRedClockProvider extends BaseDigitalClockProvider {

	@Override
	protected SkinType getSkin() {
		return SkinType.DIGITAL_RED;
	}


}
