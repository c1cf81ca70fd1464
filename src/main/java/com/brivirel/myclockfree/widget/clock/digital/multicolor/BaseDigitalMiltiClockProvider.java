/*
 * Abstract digital clock provider that adds only a private first-update flag, initially true.
 */
package com.brivirel.myclockfree.widget.clock.digital.multicolor;

import com.brivirel.myclockfree.widget.clock.digital.BaseDigitalClockProvider;

public abstract class BaseDigitalMiltiClockProvider extends BaseDigitalClockProvider {

    private boolean firstUpdate = true;

}
