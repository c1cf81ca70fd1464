/*
 * Ties each home-screen clock widget size to its layout, its ClockWidgetBase subclass and the
 * ClockView subclass that draws it, and builds both objects by reflection. createWidget uses the
 * widget class's public no-argument constructor; createView uses the view class's public Context
 * constructor with the application instance, marks the view as a widget and, for the digital
 * sizes, picks a view mode. Reflection failures are reported and turn into a null return, so
 * callers must handle null.
 */
package com.brivirel.myclockfree.widget;

import android.content.Context;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.view.ClockView;
import com.brivirel.myclockfree.view.DigitalClock;
import com.brivirel.myclockfree.view.ThinlineClock;
import com.brivirel.myclockfree.view.UltrasonicClock;
import com.brivirel.myclockfree.widget.clock.digital.DigitalClockWidget2x1;
import com.brivirel.myclockfree.widget.clock.digital.DigitalClockWidget2x2;
import com.brivirel.myclockfree.widget.clock.digital.DigitalClockWidget4x2;
import com.brivirel.myclockfree.widget.clock.digital.white.DigitalClockWhiteWidget4x2;
import com.brivirel.myclockfree.widget.clock.futuristic.WidgetFuturistic3x4;
import com.brivirel.myclockfree.widget.clock.thinline.ThinlineClockWidget2x2;
import com.brivirel.myclockfree.widget.clock.thinline.ThinlineClockWidget4x3;

import java.lang.reflect.InvocationTargetException;

import unnamed.ErrorReporter;

/**
 * Enum to store widget specific information: layout ID, widget class
 * and clock view class necessary for proper initialization of the widget-view.
 * 
 */
public enum MainWidgetType {
	/**
	 * All entries share the same common layout; they differ in widget class and view class.
	 */
	DIGITAL_CLOCK_2X1(R.layout.widget_clock_common, DigitalClockWidget2x1.class, DigitalClock.class),
	DIGITAL_CLOCK_2X2(R.layout.widget_clock_common, DigitalClockWidget2x2.class, DigitalClock.class),
	DIGITAL_CLOCK_4X2(R.layout.widget_clock_common, DigitalClockWidget4x2.class, DigitalClock.class),
	DIGITAL_CLOCK_WHITE_4X2(R.layout.widget_clock_common, DigitalClockWhiteWidget4x2.class, DigitalClock.class),
	THINLINE_CLOCK_2X2(R.layout.widget_clock_common, ThinlineClockWidget2x2.class, ThinlineClock.class),
	THINLINE_CLOCK_4X3(R.layout.widget_clock_common, ThinlineClockWidget4x3.class, ThinlineClock.class),
    FUTURISTIC_CLOCK_4X3(R.layout.widget_clock_common, WidgetFuturistic3x4.class, UltrasonicClock.class);

	private final int layoutId;
	private final Class<? extends ClockWidgetBase> widgetClass;
	private final Class<? extends ClockView> viewClass;

	private MainWidgetType(int layoutId, Class<? extends ClockWidgetBase> widgetClass, Class<? extends ClockView> viewClass) {
		this.layoutId = layoutId;
		this.widgetClass = widgetClass;
		this.viewClass = viewClass;
	}

	public int getLayoutId() {
		return layoutId;
	}

	public Class<? extends ClockWidgetBase> getWidgetClass() {
		return widgetClass;
	}

	public ClockWidgetBase createWidget() {
		ClockWidgetBase widget = null;

		try {
			// Any exception the constructor throws arrives wrapped in InvocationTargetException
			// and is reported, and the method then returns null.
			widget = widgetClass.getConstructor().newInstance();

		} catch (InstantiationException e) {
			ErrorReporter.report(e);
		} catch (IllegalAccessException e) {
			ErrorReporter.report(e);
		} catch (InvocationTargetException e) {
			ErrorReporter.report(e);
		} catch (NoSuchMethodException e) {
			ErrorReporter.report(e);
		}

		return widget;
	}

	public ClockView createView() {
		ClockView view = null;

		try {
			// ClockApplication.getInstance() serves as the Context, so the view is bound to the
			// application rather than to an activity.
			view = viewClass.getConstructor(Context.class).newInstance(ClockApplication.getInstance());
			view.setIsWidget(true);

			// Digital sizes map to view modes 2 through 5: 2x1 gives 2, 2x2 gives 3, 4x2 gives 4,
			// white 4x2 gives 5. The thin-line and futuristic entries set no mode and keep
			// whatever the view's constructor chose.
			if (ordinal() == DIGITAL_CLOCK_2X1.ordinal()) {
				view.setViewMode(2);
			} else if (ordinal() == DIGITAL_CLOCK_2X2.ordinal()) {
				view.setViewMode(3);
			} else if (ordinal() == DIGITAL_CLOCK_4X2.ordinal()) {
				view.setViewMode(4);
			} else if (ordinal() == DIGITAL_CLOCK_WHITE_4X2.ordinal()) {
                view.setViewMode(5);
            }

		} catch (InstantiationException e) {
			ErrorReporter.report(e);
		} catch (IllegalAccessException e) {
			ErrorReporter.report(e);
		} catch (InvocationTargetException e) {
			ErrorReporter.report(e);
		} catch (NoSuchMethodException e) {
			ErrorReporter.report(e);
		}

		return view;
	}
}
