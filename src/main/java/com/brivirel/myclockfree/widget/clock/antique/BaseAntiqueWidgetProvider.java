/*
 * Abstract base for the antique clock providers; it adds nothing to BaseClockWidgetProvider.
 */
package com.brivirel.myclockfree.widget.clock.antique;

import com.brivirel.myclockfree.widget.clock.BaseClockWidgetProvider;

public abstract class BaseAntiqueWidgetProvider extends BaseClockWidgetProvider {
}
