/*
 * Abstract antique clock provider with no members; all behaviour comes from
 * BaseAntiqueWidgetProvider.
 */
package com.brivirel.myclockfree.widget.clock.antique;

public abstract class AntiqueClockWidget2x2 extends BaseAntiqueWidgetProvider {
}
