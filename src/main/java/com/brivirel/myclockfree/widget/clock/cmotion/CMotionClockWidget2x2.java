/*
 * Abstract cmotion clock provider with no members; all behaviour comes from
 * BaseCMotionWidgetProvider.
 */
package com.brivirel.myclockfree.widget.clock.cmotion;

public abstract class CMotionClockWidget2x2 extends BaseCMotionWidgetProvider {
}
