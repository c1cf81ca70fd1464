/*
 * Abstract antique clock provider whose only addition is a private static scale value that starts
 * at 1.
 */
package com.brivirel.myclockfree.widget.clock.antique;

public abstract class AntiqueClockWidget4x3 extends BaseAntiqueWidgetProvider {
	private static float sizeScale = 1;
}
