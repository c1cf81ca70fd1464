/*
 * Abstract base for the cmotion clock providers; it adds nothing to BaseClockWidgetProvider.
 */
package com.brivirel.myclockfree.widget.clock.cmotion;

import com.brivirel.myclockfree.widget.clock.BaseClockWidgetProvider;

public abstract class BaseCMotionWidgetProvider extends BaseClockWidgetProvider {
}
